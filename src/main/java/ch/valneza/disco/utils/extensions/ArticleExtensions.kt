package ch.valneza.disco.utils.extensions

import ch.valneza.unity.sdk.model.data.UnityArticle

/** An abo-plus story is one for subscribers only (the server marks it premium). */
fun UnityArticle.isAboPlus(): Boolean = isPremium()
