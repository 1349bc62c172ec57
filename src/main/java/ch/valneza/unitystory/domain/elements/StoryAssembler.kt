/*
 * Turns a UnityArticle into a complete story HTML page, with behaviour that branches by tenant
 * group (PROMETHEUS, DISCO, TWELVE_APP). buildHtml runs a fixed sequence. It picks the source
 * element list for the article kind and inserts a header, ads, an embed iframe and placeholder
 * blocks into the shared elements list. It then renders that list through the inherited processing
 * methods and appends trailing blocks such as agencies, tags, rating and footer. The results are
 * stored under $NAME$ marker keys and substituted into a cached page template. The elements list
 * and markerValues are rebuilt on every buildHtml call, so two builds running at once on one
 * instance would overwrite each other's state.
 */
package ch.valneza.unitystory.domain.elements

import android.content.Context
import android.os.Build
import androidx.webkit.WebViewCompat
import ch.valneza.unity.domain.misc.utils.DiscoTimeUtils
import ch.valneza.unity.domain.misc.utils.TimeUtils
import ch.valneza.unity.sdk.model.data.StoryAuthor
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unity.ui.base.config.UnityTargetConfig
import ch.valneza.unity.ui.base.config.UnityTenantsGroup
import ch.valneza.unity.ui.base.config.isDiscoOr12App
import ch.valneza.unity.ui.base.misc.extensions.isDarkModeEnabled
import ch.valneza.unity.ui.feature.ads.UnityAdViewModel
import ch.valneza.unity.ui.misc.extensions.checkNull
import ch.valneza.unitystory.domain.elements.builders.HtmlBuilder
import ch.valneza.unitystory.domain.model.DomainArticleElement
import ch.valneza.unitystory.domain.targetcomponents.StoryTargetSpecificAPI
import ch.valneza.unitystory.misc.extensions.toDomainList
import ch.valneza.unitystory.misc.util.TemplateCache
import dagger.Lazy
import java.util.Locale

/**
 * Story-specific ElementListBuilder whose public entry point is buildHtml. discoTimeUtils is a
 * Dagger Lazy, so DiscoTimeUtils is only created when a non-PROMETHEUS date path first calls
 * get().
 */
class StoryAssembler(
    val ctx: Context,
    unityTargetConfig: UnityTargetConfig,
    var discoTimeUtils: Lazy<DiscoTimeUtils>,
    var storyTargetSpecificActions: StoryTargetSpecificAPI,
    elementHandlers: MutableSet<HtmlBuilder>
) : ElementListBuilder(ctx, unityTargetConfig, elementHandlers) {

    /**
     * Maps template placeholders such as $BODYTEXT$ to their replacement text. It is cleared at
     * the start of each build and read only by htmlWithTemplateAndMarkers.
     */
    private val markerValues = HashMap<String, String>()

    /**
     * Set at the start of buildHtml; every private helper reads it, so none of them may run before
     * buildHtml has assigned it.
     */
    lateinit var article: UnityArticle

    /**
     * Working element list for the current build, replaced in augmentedElements. It is null when
     * the article has no content for the chosen kind, and every later step tolerates that through
     * safe calls.
     */
    var elements: MutableList<DomainArticleElement>? = null

    fun buildHtml(
        article: UnityArticle,
        fontSize: Int,
        onlineMode: Boolean,
        elements: MutableList<DomainArticleElement>
    ): String? {
        // Markers from a previous build must not leak into this one, because every key left in the
        // map would be substituted into the template.
        markerValues.clear()
        this.article = article
        // The order matters. Source elements and the header must exist before the embed iframe is
        // appended and before the empty-block check looks for crossheads. Markers must come last
        // because they render the finished list.
        augmentedElements()
        embedPageSupport()
        addEmptyTextBlockIfCrossHeadFirst()
        addMarkers(fontSize, onlineMode)
        // This is the elements parameter, which shadows the field. The caller's list is emptied
        // and refilled with the assembled elements, so it serves as an output. If the working list
        // is null, the caller gets an empty list.
        elements.clear()
        this.elements?.let { elements.addAll(it) }
        return htmlWithTemplateAndMarkers()
    }

    private fun addMarkers(
        fontSize: Int,
        onlineMode: Boolean
    ) {
        addBodyClassMarker(fontSize)
        addBodyTextMarker(onlineMode)
        addCssMarkerValues()
    }

    /**
     * A missing content, meta, settings or premium value counts as not premium.
     */
    private fun isPremium(): Boolean = article.content?.meta?.settings?.premium ?: false

    /**
     * Only for TWELVE_APP. It inserts an empty textBlockArray right before a leading crosshead or
     * interview segment, so the story doesn't open with one of those. Example: types [header,
     * crosshead, textBlockArray] give firstCrossHead 1 and firstElement 2, so the empty block is
     * inserted at index 1. If no textBlockArray exists, firstElement is -1 and nothing is
     * inserted.
     */
    private fun addEmptyTextBlockIfCrossHeadFirst() {
        if (unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.TWELVE_APP) {
            val firstElement =
                elements?.indexOfFirst {
                    it.type == "textBlockArray"
                } ?: -1
            val firstCrossHead =
                elements?.indexOfFirst { it.type == "crosshead" } ?: -1
            val firstInterview =
                elements?.indexOfFirst { it.type == "interviewSegment" } ?: -1

            // The crosshead case takes priority: when both a crosshead and an interview segment
            // come before the first text block, only one empty block is added, before the
            // crosshead.
            if (firstCrossHead != -1 && firstCrossHead < firstElement) {
                val element = DomainArticleElement(type = "textBlockArray")
                elements?.add(firstCrossHead, element)
            } else if (firstInterview != -1 && firstInterview < firstElement) {
                val element = DomainArticleElement(type = "textBlockArray")
                elements?.add(firstInterview, element)
            }
        }
    }

    /**
     * Currently always yields "portrait regular"; the font-size class from setFontSize is
     * prepended separately.
     */
    fun orientationAndSizeCssClass(): String {
        val orientationCssClass = "portrait"
        val fontSizeCssClass = "regular"

        return "$orientationCssClass $fontSizeCssClass"
    }

    private fun setFontSize(fontSize: Int): String = "size${fontSize}"

    /**
     * Example: fontSize 3 produces the body class "size3 portrait regular".
     */
    private fun addBodyClassMarker(fontSize: Int) {
        markerValues["\$BODY_CLASS\$"] =
            setFontSize(fontSize) + " " +
                    orientationAndSizeCssClass()
    }

    private fun addBodyTextMarker(onlineMode: Boolean) {
        // The first newsletter element is taken out before rendering so it is not drawn in the
        // main flow. augmentAfterDisco adds it back at the very end for DISCO; for the other
        // tenants it is not rendered again.
        val removedElement = removeElementByKey("newsletter")

        // The builder returned here is the single buffer that the infobox and all trailing blocks
        // append to before it becomes $BODYTEXT$.
        val html = produceHtmlFromElements(this.elements, article, onlineMode)

        if (unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.PROMETHEUS) {
            InfoboxBuilder.build(article, html, this, onlineMode)
        }

        augmentAfter(html, onlineMode, removedElement)

        // Converted only after every append in augmentAfter, so the marker holds the full body,
        // including footer and ads.
        val bodyValue = html.toString()
        markerValues["\$BODYTEXT\$"] = bodyValue
    }

    private fun addCssMarkerValues() {
        // The stylesheet path is chosen by tenant group. Any group other than PROMETHEUS or DISCO,
        // including TWELVE_APP, falls to the 12app stylesheet.
        val commonCss =
            if (unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.PROMETHEUS) {
                "common-styles.css"
            } else if (unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.DISCO) {
                "disco/common-disco-styles.css"
            } else {
                "12app/common-12app-styles.css"
            }

        markerValues["\$COMMON_CSS\$"] = commonCss

        // Only PROMETHEUS distinguishes devices here. DISCO and TWELVE_APP both use the disco
        // colour file.
        val commonColors =
            if (unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.PROMETHEUS) {
                val manufacturerValue = Build.MANUFACTURER.uppercase(Locale.getDefault())
                // The Huawei colour file is used only when all three checks hold. Because
                // getHuaweiWebViewVersion reports 0 when no version is found, a Huawei device in
                // dark mode with an unknown WebView version also gets it. Example: versionName
                // "9.4" gives 9, which is below 10.
                val isHuaweiFix = manufacturerValue.contains("HUAWEI")
                        && context.isDarkModeEnabled()
                        && getHuaweiWebViewVersion() < 10

                if (isHuaweiFix) {
                    "common-colors-huawei.css"
                } else {
                    "common-colors.css"
                }
            } else {
                "disco/common-disco-colors.css"
            }

        markerValues["\$COMMON_COLORS\$"] = commonColors

        // Sets the page language from the tenant locale's language code, for example "de" for a
        // German locale.
        markerValues["\$HTML_LANG\$"] = unityTargetConfig.unityDomainConfig.tenantLocale.language

        // Non-DISCO tenants get an empty string, so the placeholder is removed from the template
        // instead of left as literal text.
        markerValues["\$ADDITIONAL_JS\$"] =
            if (unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.DISCO) {
                "<script type=\"text/javascript\" src=\"js/BZMJS.bundle.js\"></script>"
            } else ""

    }

    // Major version of the installed WebView package, 0 when it can't be determined
    private fun getHuaweiWebViewVersion(): Int {
        // Any exception during the lookup is swallowed, and the method falls through to 0.
        try {
            // On releases below Android P the package is not queried at all, and the result is 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val versionSplitList = WebViewCompat.getCurrentWebViewPackage(context)?.versionName?.split(".")
                if (versionSplitList != null && versionSplitList.isNotEmpty()) {
                    // Only the text before the first dot is parsed. "120.0.1" gives 120, and a
                    // non-numeric first part gives 0.
                    return versionSplitList[0].toIntOrNull() ?: 0
                }
            }
        } catch (e: Exception) {
        }
        return 0
    }

    /**
     * Returns null when the article has no author list. Authors with a null or empty name are
     * dropped, which is what lets processAgencies use name!! on the result.
     */
    private fun filterByType(type: String): List<StoryAuthor>? {
        return article.content?.meta?.authors?.filter {
            it.type == type && !it.name.isNullOrEmpty()
        }
    }

    /**
     * Builds the agency byline and renders it as an "agency" element appended to html. When no
     * byline results, nothing is rendered.
     */
    private fun processAgencies(html: StringBuilder, onlineMode: Boolean) {
        // PROMETHEUS lists only agency names, wrapped in parentheses. Example: agencies A and B
        // give "(A/B)".
        val agencyMetaValue = if (unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.PROMETHEUS) {
            val agencies = filterByType("agency")

            if (agencies.isNullOrEmpty()) {
                null
            } else {
                agencies.joinToString(separator = "/",
                    prefix = "(",
                    postfix = ")",
                    transform = { agency -> agency.name!! }
                )
            }
        } else {
            // Other tenants list every author in article order, agencies by name and users by
            // shortName, joined with "/". This happens only if at least one named agency exists.
            // Example: a user with shortName "xy" followed by agency "A" gives "xy/A".
            val authors = article.content?.meta?.authors
            val agencies = filterByType("agency")

            if (authors.isNullOrEmpty() || agencies.isNullOrEmpty()) {
                null
            } else {
                val abbreviations = mutableListOf<String>()
                for (author in authors) {
                    val abbr = when {
                        author.type == "agency" -> author.name
                        author.type == "user" -> author.shortName
                        else -> null
                    }

                    // Users without a shortName, agencies with a null name and authors of any
                    // other type are skipped, so the separators never surround an empty entry.
                    abbr?.let { abbreviations.add(it) }
                }

                abbreviations.joinToString(separator = "/")
            }
        }

        agencyMetaValue?.let {
            val agency = DomainArticleElement(type = "agency", text = it)
            processElement(agency, article, html = html, onlineMode = onlineMode)
        }
    }

    /**
     * Removes and returns only the first element of the given type, or null when none exists.
     * Returning right after removeAt means the loop never continues over the changed list.
     */
    private fun removeElementByKey(key: String): DomainArticleElement? {
        elements?.forEachIndexed { index, domainArticleElement ->
            if (domainArticleElement.type == key) {
                val removed = elements?.removeAt(index)
                return removed
            }
        }
        return null
    }

    /**
     * Returns -1 when no title, title-header or lead exists, and null when the list itself is
     * null. insertHeader treats both as "no header".
     */
    private fun getHeaderIndex(): Int? = elements?.indexOfFirst {
        it.type == "title"
                || it.type == "title-header"
                || it.type == "lead"
    }

    /**
     * Builds the top "header" element from the authors, dates and title texts, and places it
     * according to the article kind.
     */
    private fun insertHeader() {
        var authors = filterByType("user")

        // For DISCO and TWELVE_APP, any named agency suppresses the user byline. The authors list
        // becomes empty, and processAgencies supplies the credit instead.
        if (isDiscoOr12App(unityTargetConfig)) {
            val agencies = filterByType("agency")

            if (!agencies.isNullOrEmpty()) {
                authors = mutableListOf()
            }
        }

        // An empty authors list gives an empty string here and empty image HTML below. A null list
        // leaves all three values null.
        val authorsString = authors?.joinToString(", ") {
            val name = it.name
            val trimmed = name?.trim()
            // PROMETHEUS puts the author info in parentheses ("Name (info)"). Other tenants append
            // it directly through getStoryAuthorInfo, which adds a leading space when needed
            // ("Name info").
            val nameWithInfo = if (unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.PROMETHEUS) {
                val authorInfo = getStoryAuthorInfo(it)
                trimmed + if (authorInfo.isEmpty()) {
                    ""
                } else {
                    " (${authorInfo.trim()})"
                }
            } else {
                trimmed + getStoryAuthorInfo(it)
            }

            nameWithInfo
        }

        val imageContent = authors?.let {
            authorImagesHtml(it)
        }

        val authorImagesWidth = authors?.let {
            if (unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.PROMETHEUS) {
                authorImagesWidth(it)
            } else {
                null
            }
        }

        // For breaking news, the header takes its title and lead from the breaking-news content
        // and goes at index 0. DISCO and TWELVE_APP then put a "breakingnews" element in front of
        // it, which pushes the header to index 1.
        if (article.isBreakingNews == true) {
            val header = buildTopElement(
                titleHeader = null,
                title = article.content?.breakingnews?.title,
                lead = article.content?.breakingnews?.lead?.captionText,
                content = authorsString,
                authorImagesWidth = authorImagesWidth,
                authorImagesHtml = imageContent
            )

            elements?.add(0, header)

            if (isDiscoOr12App(unityTargetConfig)) {
                elements?.add(0, DomainArticleElement(type = "breakingnews"))
            }
        } else {
            if (article.isVideo || article.isSlideshow) {
                addMultimediaItemHeader(authorsString)
            } else {
                // Without a title, title-header or lead, no header is inserted at all.
                val index = getHeaderIndex() ?: return
                if (index == -1) return

                // The index is captured before these removals. Every removed element sits at or
                // after that index, so it stays valid for the insertion below. Example: [text,
                // title, lead, more] gives index 1 and ends as [text, header, more].
                val titleHeader = removeElementByKey("title-header")
                val title = removeElementByKey("title")

                val lead = removeElementByKey("lead")

                val header = buildTopElement(titleHeader?.htmlText,
                    title?.htmlText,
                    lead?.htmlText,
                    content = authorsString,
                    authorImagesWidth = authorImagesWidth,
                    authorImagesHtml = imageContent
                )

                elements?.add(index, header)
            }
        }
    }

    /**
     * Example: one author gives 0*44+65+10 = 75, and three authors give 2*44+65+10 = 163. An empty
     * list also gives 75.
     */
    private fun authorImagesWidth(authors: List<StoryAuthor>): String = authors.let {
        val width = Math.max(it.size - 1, 0) * 44 + 65
        width + 10
    }.toString()

    /**
     * Produces one img tag per author, joined by newlines. The first author has no extra class.
     * The z-index counts down from the list size, so with two authors the first gets 2 and sits on
     * top, and the second gets 1.
     */
    private fun authorImagesHtml(authors: List<StoryAuthor>): String {
        val html = mutableListOf<String>()
        authors.forEachIndexed { i, author ->
            var tag = author.userImage?.variants?.get("400px")?.src
            val className = if (i > 0) "other-author-image" else ""
            val zIndex = (authors.size - i).toString()

            val isPrometheus = unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.PROMETHEUS
            val isDisco = unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.DISCO
            val defaultTag = "default_user_avatar.svg"

            val resultClassName =
                if (isDisco && authors.size > 1) "$className stack-author-image" else className

            // PROMETHEUS falls back to the default avatar only when no 400px variant exists. Other
            // tenants simply omit authors without an image, and an empty src is omitted for every
            // tenant.
            if (isPrometheus && tag == null) {
                tag = defaultTag
            }

            if (!tag.isNullOrEmpty()) {
                val result = "<img class=\"author-image $resultClassName\" " +
                        "src=\"${tag}\" style=\"z-index: $zIndex;\"/>"
                html.add(result)
            }
        }

        return html.joinToString(separator = "\n")
    }

    /**
     * Inserts the header for video or slideshow stories at index 0. If neither flag is set,
     * nothing is added.
     */
    private fun addMultimediaItemHeader(authorsString: String?) {
        val header = when {
            article.isVideo -> {
                if (unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.PROMETHEUS) {
                    // For PROMETHEUS video, the whole element list is replaced by the video intro
                    // elements. The header uses the teaser texts and carries no byline.
                    elements?.clear()
                    article.content?.video?.intro?.elements?.toDomainList()?.let { elements?.addAll(it) }
                    buildTopElement(
                        titleHeader = article.content?.meta?.teaser?.default?.titleHeader,
                        title = article.content?.meta?.teaser?.default?.title,
                        lead = article.content?.meta?.teaser?.default?.lead,
                        content = null
                    )
                } else {
                    buildTopElement(
                        titleHeader = article.content?.video?.titleHeader,
                        title = article.content?.video?.title,
                        lead = article.content?.video?.lead?.text,
                        content = authorsString
                    )
                }
            }
            article.isSlideshow -> {
                buildTopElement(
                    titleHeader = article.content?.meta?.teaser?.default?.titleHeader,
                    title = article.content?.slideshow?.title,
                    lead = article.content?.slideshow?.lead?.text,
                    content = authorsString
                )
            }
            else -> null
        }

        header?.let { elements?.add(0, it) }
    }

    /**
     * Returns the author info with a leading space, unless it is empty (returns "") or already
     * ends with a comma or space (returned unchanged). Example: "Zurich" becomes " Zurich".
     */
    private fun getStoryAuthorInfo(author: StoryAuthor): String {
        val authorInfo = author.info

        if (authorInfo.isNullOrEmpty()) {
            return ""
        }

        val comma = ","
        val space = " "
        val hasCommaSuffix = authorInfo.endsWith(comma)
        val hasSpaceSuffix = authorInfo.endsWith(space)

        if (hasCommaSuffix || hasSpaceSuffix) {
            return authorInfo
        }

        return " $authorInfo"
    }

    /**
     * Creates the "header" element. The publish date is carried in htmlText and the author byline
     * in text; the flags are derived from article meta.
     */
    private fun buildTopElement(
        titleHeader: String?,
        title: String?,
        lead: String?,
        content: String?,
        authorImagesWidth: String? = null,
        authorImagesHtml: String? = null
    ): DomainArticleElement {
        val isPrometheus = unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.PROMETHEUS
        val isNotVideoPrometheusContent = !(isPrometheus && article.isVideo == true)

        // Non-PROMETHEUS tenants format the published time with DiscoTimeUtils. PROMETHEUS shows a
        // relative string for the updated time, and nothing for video.
        var publishDate =
            if (!isPrometheus) {
                discoTimeUtils.get().getPublishedDateStory(article.content?.meta?.published)
            } else {
                if (isNotVideoPrometheusContent) {
                    context
                        .let { TimeUtils.Format.relativeDateString(it, article.content?.meta?.updated) }
                } else {
                    ""
                }
            }

        // The updated date is shown only for non-PROMETHEUS tenants, and only when the updated
        // value differs from the published one. Otherwise it is the empty string.
        val updatedDate =
            if (!isPrometheus && article.content?.meta?.updated != article.content?.meta?.published) {
                discoTimeUtils.get().getUpdatedDateStory(article.content?.meta?.updated)
            } else ""

        // String.toBoolean is true only for "true" in any letter case, so any other value or a
        // missing one counts as false.
        val isOpinion = article.content?.meta?.settings?.opinion?.toBoolean() ?: false
        val isCommentary =
            article.content?.meta?.teaser?.default?.styles?.name == "Commentary"
        val isLive = article.content?.meta?.settings?.live?.toBoolean() ?: false
        // For non-PROMETHEUS tenants, isComments takes the first component of the pair returned by
        // getUpdatedTimeInfo. PROMETHEUS always sets it to false.
        val isComments = if (isPrometheus) false else
            discoTimeUtils.get().getUpdatedTimeInfo(article.content?.meta?.updated,
                article.content?.meta?.published).first

        return DomainArticleElement(
            type = "header",
            titleLarge = titleHeader,
            title = title,
            lead = lead,
            text = content,
            htmlText = publishDate,
            updatedDate = updatedDate,
            authorImages = authorImagesHtml,
            authorImagesWidth = authorImagesWidth,
            isPremium = isPremium(),
            isOpinion = isOpinion,
            isCommentary = isCommentary,
            isLive = isLive,
            isComments = isComments
        )
    }

    /**
     * Embed stories get a full-screen iframe appended after any elements already assembled. A
     * missing or empty embed URL leaves the list untouched.
     */
    private fun embedPageSupport() {

        if (article.type != null && article.isEmbed == true) {
            val url = article.content?.embed?.url
            if (url.isNullOrEmpty()) {
                return
            }

            // An embed article may have no element list of its own, so one is created here before
            // anything is appended.
            if (elements == null) {
                elements = mutableListOf()
            }

            // Only DISCO can add an embed header, and only when the embed asks for one. It is
            // appended so that it sits before the iframe.
            if (unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.DISCO) {
                article.content?.embed?.let {
                    if (it.isWithHeader == true) {
                        val header = buildTopElement(
                            it.titleHeader,
                            it.title,
                            it.lead?.text, null
                        )
                        elements?.add(header)
                    }
                }
            }

            // The iframe element carries the embed URL in its lead field.
            val iframe =
                DomainArticleElement(
                    type = "iframe-fullscreen",
                    lead = url
                )
            elements?.add(iframe)
        }
    }

    /**
     * Wraps all slides, plus the next-page link, into a single "slideshow" element. Returns null
     * when the article has no slides.
     */
    private fun getSlidesElements(): MutableList<DomainArticleElement>? {
        if (article.content?.slides == null) {
            return null
        }

        val slides = article.content?.slides
        val nextPageUrl = article.content?.nextpage
        val slideshow = UnityArticle.StoryStandaloneSlideshow(
            nextpage = nextPageUrl, slides = slides)

        val isOpinion = article.content?.meta?.settings?.opinion?.toBoolean() ?: false
        val slidesElement = DomainArticleElement(
            type = "slideshow",
            slideshow = slideshow,
            mainCategory = "unity",
            isPremium = isPremium(),
            isOpinion = isOpinion)

        return mutableListOf(slidesElement)
    }

    /**
     * Appends the trailing blocks to html in this order: agencies, the DISCO/TWELVE_APP infobox,
     * DISCO extras, PROMETHEUS rating, action bar and end ad, then the footer.
     */
    private fun augmentAfter(html: StringBuilder, onlineMode: Boolean, removedElement: DomainArticleElement?) {
        processAgencies(html, onlineMode)

        if (isDiscoOr12App(unityTargetConfig)) {
            DiscoInfoboxBuilder.build(article, html, this, onlineMode)

            if (unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.DISCO) {
                augmentAfterDisco(html, onlineMode, removedElement)
            }
        }

        augmentAfterPrometheus(onlineMode, html)

        // PROMETHEUS video stories end without the story-footer element.
        if (unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.PROMETHEUS
            && article.isVideo == true) {
            return
        }

        processElement(
            DomainArticleElement(type = "story-footer"),
            article,
            0,
            html,
            onlineMode)
    }

    /**
     * DISCO-only trailing blocks: the full publish date, the re-added newsletter, the tags and the
     * comments button. The synthetic elements are rendered with index 0.
     */
    private fun augmentAfterDisco(
        html: StringBuilder,
        onlineMode: Boolean,
        removedElement: DomainArticleElement?
    ) {
        val publishedDateTimeStory = discoTimeUtils.get().getPublishedDateStory(article.content?.meta?.published)
        val htmlText = publishedDateTimeStory
        val publishedDateElement = DomainArticleElement(
            type = "full-date-time",
            htmlText = htmlText)

        processElement(publishedDateElement, article, 0, html, onlineMode)

        if (removedElement != null) {
            // The newsletter is put back at the end of the list so that its rendered index matches
            // its position there.
            elements?.add(removedElement)
            processElement(removedElement, article, elements?.let { it.size - 1 } ?: 0, html, onlineMode)
        }

        val tags = article.content?.meta?.tags
        if (!tags.isNullOrEmpty()) {
            processElement(
                DomainArticleElement(type = "tags", storyTags = tags),
                article, 0, html, onlineMode)
        }

        // The comments button carries the comment count as a string in title and the article id in
        // lead.
        if (article.isCommentingEnabled) {
            processElement(
                DomainArticleElement(
                    type = "comments-button",
                    title = article.content?.meta?.clientdata?.community?.comments?.toString(),
                    lead = article.id),
                article, 0, html, onlineMode)
        }
    }

    private fun augmentAfterPrometheus(
        onlineMode: Boolean,
        html: StringBuilder
    ) {
        // Rating and action bar are rendered only online for PROMETHEUS non-embed, non-video
        // stories. They get the list size as their index, one past the last element, without being
        // added to the list.
        if (onlineMode &&
            unityTargetConfig.unityTenantsGroup
            == UnityTenantsGroup.PROMETHEUS && article.isEmbed != true
            && article.isVideo != true) {
            //Rating
            processElement(
                DomainArticleElement(type = "rating"),
                article,
                elements?.size ?: 0, html, onlineMode)

            //Action bar
            processElement(
                DomainArticleElement(type = "action-bar"),
                article,
                elements?.size ?: 0, html, onlineMode)
        }

        if (onlineMode && article.isAdsEnabled
            && unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.PROMETHEUS
            && article.isVideo != true && article.isEmbed != true
        ) {
            val mainCategoryFullUrlPath = article.content?.meta?.mainCategoryFullUrlPath

            // Without a main category path, no end-of-content ad id can be derived, so no ad is
            // added.
            if (mainCategoryFullUrlPath != null) {
                val playerAdId = UnityAdViewModel.getEndContentAdId(mainCategoryFullUrlPath)

                val endPageAdView = DomainArticleElement(type = "adview",
                    adId = playerAdId)

                val elements: MutableList<DomainArticleElement>? = this.elements
                if (elements != null) {
                    // The ad is first added to the list and then rendered with its real last
                    // index, keeping the returned list consistent with the HTML.
                    if (elements.add(endPageAdView)) {
                        val endPageAdViewIndex = elements.size - 1
                        processElement(
                            endPageAdView,
                            article,
                            endPageAdViewIndex, html, onlineMode)
                    }
                }
            }
        }
    }

    /**
     * Chooses the source element list by article kind. Breaking news takes priority over video,
     * and video over slideshow. Slideshows get their own list only for DISCO and TWELVE_APP, so
     * PROMETHEUS slideshows use the ordinary article elements.
     */
    private fun augmentedElements() {
        val isBreakingNews = article.isBreakingNews == true
        val isVideo = !isBreakingNews && article.isVideo == true
        val isSlideshow = !isBreakingNews && !isVideo
                && article.isSlideshow == true && isDiscoOr12App(unityTargetConfig)

        elements = when {
            isBreakingNews -> article.content?.breakingnews?.body?.elements?.toDomainList()
                ?.toMutableList()
            isVideo -> article.content?.video?.content?.elements?.toDomainList()?.toMutableList()
            isSlideshow -> getSlidesElements()
            else -> article.content?.article?.elements?.toDomainList()?.toMutableList()
        }

        // The header must be inserted before the ads, because the ad index below is chosen
        // relative to where the header ends up.
        insertHeader()

        // Top ads are added only for PROMETHEUS stories with ads enabled that are not embeds and
        // have a main category path.
        if (article.isAdsEnabled && unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.PROMETHEUS
            && !article.isEmbed) {
            val mainCategoryFullUrlPath = article.content?.meta?.mainCategoryFullUrlPath

            if (mainCategoryFullUrlPath != null) {
                // For breaking news, the header sits at index 0, so the ads go right after it.
                // Otherwise they go above the header at index 0.
                val topFullstickyAdIndex = if (isBreakingNews) 1 else 0

                // Both ads go to the same index, so the full sticky ad ends up above the wideboard
                val wideboardAdId = UnityAdViewModel.getWideboardAdId(mainCategoryFullUrlPath)
                elements?.add(
                    topFullstickyAdIndex,
                    DomainArticleElement(
                        type = "adview",
                        adId = wideboardAdId)
                )

                val insideFullscreenAdId = UnityAdViewModel.getInsideFullStickyAdId(
                    UnityAdViewModel.getBrandDayAdId(mainCategoryFullUrlPath))

                elements?.add(
                    topFullstickyAdIndex,
                    DomainArticleElement(
                        type = "adview",
                        adId = insideFullscreenAdId)
                )
            }
        }
    }

    /**
     * Returns null when the template can't be loaded. Otherwise every occurrence of each marker
     * key in the template is replaced by its value.
     */
    private fun htmlWithTemplateAndMarkers(): String? {
        val template = TemplateCache.loadTemplate(context, "UnityStoryTemplate.html") ?: return null
        var html = template

        for (key in markerValues.keys) {
            val value = markerValues[key]
            html = html.replace(key, checkNull(value))
        }

        return html
    }

}
