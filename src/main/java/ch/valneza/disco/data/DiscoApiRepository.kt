package ch.valneza.disco.data

import javax.inject.Inject

/** The app's own API data; the activity graph provides it and no caller uses a member of it. */
class DiscoApiRepository @Inject constructor()
