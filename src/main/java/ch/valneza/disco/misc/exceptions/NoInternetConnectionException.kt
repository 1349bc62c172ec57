package ch.valneza.disco.misc.exceptions

import java.io.IOException

/** A page or content could not be loaded because the device has no network connection. */
class NoInternetConnectionException : IOException("No internet connection")
