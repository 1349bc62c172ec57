package ch.valneza.unitysdk.data.local.assets

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/** Reads files bundled in the app's assets. */
class AssetsDataManager(private val context: Context) {

    /** The asset's text, read once on the IO dispatcher. */
    fun getStringAssetFromFlow(fileName: String): Flow<String> = flow {
        emit(context.assets.open(fileName).bufferedReader().use { it.readText() })
    }.flowOn(Dispatchers.IO)
}
