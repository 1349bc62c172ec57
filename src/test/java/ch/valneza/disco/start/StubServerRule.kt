package ch.valneza.disco.start

import ch.valneza.stubserver.StubServer
import org.junit.rules.ExternalResource

/** The stub server on its default ports around each test, on a device prepared as an updated install. */
class StubServerRule : ExternalResource() {

    private lateinit var server: StubServer

    override fun before() {
        server = StubServer(StubServer.DEFAULT_PORT, StubServer.DEFAULT_TLS_PORT).start()
        HostDevice.prepareUpdatedInstall()
    }

    override fun after() {
        server.stop()
    }
}
