package ch.valneza.unity.domain.usecases.app

/** The query parameters of the urls the app opens; the activity graph provides it and no caller uses a member of it. */
class UrlParamsProcessor
