/*
 * Hosts the AI Ask answer card. It inflates its layout, reads its styled attributes and shares an
 * AIAskViewModel whose viewState holds the query, the logic state and the UI state. startAIAsk
 * writes the query into viewState, rate-limits the request and launches it in the view model's
 * scope. Each emission of viewStateFlow reaches the collectors started on attach, which recompute
 * the UI state, run container and result animations and refresh full-screen views. On newer SDKs a
 * runtime-shader glow border is built on attach and resized from layout callbacks through
 * updateShaderParams. Detach cancels the collectors and drops the shader view, so attach and
 * detach must stay paired.
 */
package com.oplus.support.dmp.aiask

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Typeface
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.annotation.Keep
import androidx.annotation.RequiresApi
import androidx.appsearch.platformstorage.converter.PreCalcReadySetter
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.GridLayoutManager
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.google.android.material.chip.ChipGroup
import com.oplus.dmp.sdk.aiask.AIAskManager
import com.oplus.dmp.sdk.aiask.AIAskState
import com.oplus.dmp.sdk.aiask.ExceptionState
import com.oplus.dmp.sdk.aiask.NotSupportState
import com.oplus.dmp.sdk.aiask.PrepareState
import com.oplus.dmp.sdk.aiask.ReadyState
import com.oplus.dmp.sdk.aiask.RuntimeState
import com.oplus.dmp.sdk.aiask.data.QuerySuggestionList
import com.oplus.dmp.sdk.aiask.util.TraceEventProcessor
import com.oplus.dmp.sdk.common.log.Logger
import com.oplus.note.edgeToEdge.EdgeToEdgeUtils
import com.oplus.support.dmp.aiask.adapter.MainResultAdapter
import com.oplus.support.dmp.aiask.anima.Animator
import com.oplus.support.dmp.aiask.anima.COEAnimatorUtil
import com.oplus.support.dmp.aiask.anima.LineWidthSetter
import com.oplus.support.dmp.aiask.anima.RotateSpeedSetter
import com.oplus.support.dmp.aiask.anima.TvToResultAnimaScene
import com.oplus.support.dmp.aiask.interfaces.AIAskListener
import com.oplus.support.dmp.aiask.panel.AIAskResultPanel
import com.oplus.support.dmp.aiask.strategy.AIAskPanelViews
import com.oplus.support.dmp.aiask.utils.AIAskUtils
import com.oplus.support.dmp.aiask.utils.BrandUtils2
import com.oplus.support.dmp.aiask.utils.DisclaimerTextUtils
import com.oplus.support.dmp.aiask.utils.DrawableReplacementSpan
import com.oplus.support.dmp.aiask.utils.HintStringMap
import com.oplus.support.dmp.aiask.utils.QueryLengthValidator
import com.oplus.support.dmp.aiask.utils.RateLimitUtils
import com.oplus.support.dmp.aiask.utils.SdkVersionChecker
import com.oplus.support.dmp.aiask.viewmodel.AIAskUIState
import com.oplus.support.dmp.aiask.viewmodel.AIAskViewModel
import com.oplus.support.dmp.aiask.viewmodel.AiAskResultData
import com.garberex.appcompat.chip.COUIChip
import com.oplus.vfxsdk.rsview.COERuntimeShaderView
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.json.JSONException
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Acts as its own ViewModelStoreOwner so the lazy view model can resolve a store, and as the
 * layout listener for the glow host, the suggestion chips and the answer text.
 */
class AIAskContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = DEFAULT_CONTAINER) : ConstraintLayout(context, attrs, defStyleAttr), ViewModelStoreOwner,
    View.OnLayoutChangeListener {

    companion object {
        const val DEFAULT_CONTAINER = 0

        /** The click on the answer's expand arrow. */
        @JvmStatic
        fun onRichExpandClick(container: AIAskContainer) {
            // Passes the inverse of isExpanded as needSelect with isExpand true. A collapsed
            // answer gets unlimited lines and selection, and an expanded one returns to
            // answerMaxLines. The trace flag is set on every click.
            println(">>> mRichExpand setOnClickListener")
            container.updateExpandState(true, !container.viewHolder.richTextView.isExpanded)
            TraceEventProcessor.getInstance().resultResponseEvent.expand = true
        }
    }

    /**
     * Created only when the SDK is above TIRAMISU. While it is null, every shader update in this
     * class is skipped.
     */
    private var glowShaderView: COERuntimeShaderView? = null  // 呼吸效果着色器
    /**
     * Time of the last support re-check, so startAIAsk calls checkAIAskState at most once every
     * 4000 ms while the state is NotSupportState.
     */
    private var lastCheckTime = 0L
    internal var aiAskPanel: AIAskResultPanel? = null  // AI Ask 结果面板
    internal var aiAskInterface: AIAskListener? = null
    /**
     * Line limit for the collapsed answer. The init block replaces the default with the attribute
     * value or the resource integer.
     */
    internal var answerMaxLines = Int.MAX_VALUE
    /**
     * Width and height are compared in onConfigurationChanged to tell a real size change from a
     * rotation that swaps them.
     */
    private var screenWidthDp: Int = resources.configuration.screenWidthDp  // 当前屏幕宽度
    private var screenHeightDp: Int = resources.configuration.screenHeightDp  // 当前屏幕高度

    /**
     * SupervisorJob keeps one failed child from cancelling its siblings. Detach cancels only the
     * children, so the scope can launch again on the next attach.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Fallback store, used when the container does not follow a host store. Only this store is
     * cleared on detach.
     */
    private val ownViewModelStore = ViewModelStore()

    /**
     * Built on first access. The init block touches it before any click or flow wiring, so the
     * view model exists by then.
     */
    internal val viewModel by lazy(ViewModelLazyInitializer(this))

    /**
     * First read after View.inflate in init, so the inflated children are in place when it
     * resolves.
     */
    internal val viewHolder by lazy(AIAskPanelViewsFactory(this))

    /**
     * Non-zero only when the attribute was a resource reference. onConfigurationChanged then
     * re-resolves it and rebuilds the glow if the width changed.
     */
    @DimenRes
    private var lightWidthResId: Int = 0  // 呼吸宽度资源 ID
    /**
     * Zero disables the glow in setupGlowingRect. Otherwise the shader rectangle is inset by twice
     * this value.
     */
    private var lightWidth: Float = 0f  // 光效宽度
    private var borderCorner: Float = 0f  // 边框圆角半径
    /**
     * Threshold handed to QueryLengthValidator in both startAIAsk and refreshAIAskUIState.
     */
    internal var countAskBeginChar = 0  // Ai Ask 触发字符数量
    internal var disclaimerVisible: Boolean = false  // 是否显示免责声明
    internal var suggestVisible: Boolean = false  // 是否显示建议问题
    private var backgroundVisible: Boolean = false  // 是否显示背景
    /**
     * When true, a query that fails validation shows the HINT state instead of HIDE.
     */
    private var isShowHint: Boolean = false

    @Deprecated(message = "宿主接入时，可以继承AIAskContainer，重写getViewModelStore方法")
    private var autoFollowVMStore: Boolean = false  // 是否跟随宿主的VMStore
    /**
     * When true (the default), init attaches the view model to the manager right away.
     */
    private var autoAttachManager: Boolean = false

    /**
     * Zero means no theme wrapper is used, both for inflation and for disclaimer colour lookup.
     */
    private var containerThemeResId: Int = 0

    /**
     * Assigned in init once the view model exists.
     */
    internal val adapter: MainResultAdapter

    /**
     * On the main looper, Unconfined runs launched blocks at once in the caller's frame until
     * their first suspension. From any other thread, Main dispatches them to the main thread.
     */
    internal val mainDispatcher: CoroutineDispatcher
        get() = if (Looper.myLooper() == Looper.getMainLooper()) {
            Dispatchers.Unconfined
        } else {
            Dispatchers.Main
        }

    init {
        // Any failure while reading attributes is swallowed, so the remaining fields keep their
        // defaults: zero light width (no glow), false flags and an unlimited line count.
        runCatching {
            val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.AIAskContainer,
                defStyleAttr,
                0,
            )

            typedArray.use {
                // A resource reference keeps its id so it can be resolved again later. Otherwise
                // the literal dimension is used, falling back to the library default.
                lightWidthResId = it.getResourceId(R.styleable.AIAskContainer_lightWidth, 0)
                lightWidth = if (lightWidthResId == 0) {
                    it.getDimension(R.styleable.AIAskContainer_lightWidth, getContext().resources.getDimension(R.dimen.ai_ask_light_width_default))
                } else {
                    context.resources.getDimension(lightWidthResId)
                }
                borderCorner = it.getDimension(
                    R.styleable.AIAskContainer_borderCorner,
                    getContext().resources.getDimension(R.dimen.ai_ask_border_corner_default),
                )
                countAskBeginChar = it.getInteger(R.styleable.AIAskContainer_countAskBeginChar, 0)
                answerMaxLines = it.getInteger(
                    R.styleable.AIAskContainer_answerEllipsizeLine,
                    getContext().resources.getInteger(R.integer.ai_ask_answer_ellipsize_line),
                )
                disclaimerVisible = it.getBoolean(R.styleable.AIAskContainer_disclaimerVisible, true)
                suggestVisible = it.getBoolean(R.styleable.AIAskContainer_suggestVisible, true)
                backgroundVisible = it.getBoolean(R.styleable.AIAskContainer_backgroundVisible, true)
                isShowHint = it.getBoolean(R.styleable.AIAskContainer_isShowHint, false)
                // Both flags default to true when the attribute is absent.
                autoFollowVMStore = it.getBoolean(R.styleable.AIAskContainer_autoFollowVMStore, true)
                autoAttachManager = it.getBoolean(R.styleable.AIAskContainer_autoAttachManager, true)
                containerThemeResId = it.getResourceId(R.styleable.AIAskContainer_containerTheme, containerThemeResId)
            }
        }
        // The theme wrapper is used only for inflation. AIAskManager is initialised with the
        // original context.
        val containerContext = if (containerThemeResId != 0) ContextThemeWrapper(context, containerThemeResId) else context
        // Inflates into this container. It must run before any viewHolder access.
        View.inflate(containerContext, R.layout.ai_ask_layout_main, this)
        AIAskManager.getInstance().init(context)
        if (autoAttachManager) {
            viewModel.attachOrDetachManager(true)
        }

        // The container starts hidden with both UI states at HIDE, so the first refresh animates
        // from a known state.
        Animator.setContainerGone(this, viewHolder)
        viewModel.viewState.currentUIState = AIAskUIState.HIDE
        viewModel.viewState.lastUIState = AIAskUIState.HIDE
        // Opts this view out of the system's forced dark rendering.
        isForceDarkAllowed = false
        adapter = MainResultAdapter(viewModel)
        if (!backgroundVisible) {
            AIAskUtils.setVisibility(View.GONE, viewHolder.backgroundFrame)
        }
        // At this point glowShaderView is still null, so only the background frame radius is set.
        setCornerRadius(borderCorner)
        // Starts collapsed with the expand arrow gone. Selection is disabled unless the text is
        // animating.
        updateExpandState(false, false)
        setPadding(0, 0, 0, 0)

        // 初始化免责声明文本
        var disclaimerContext: Context = getContext()
        val disclaimerView = viewHolder.disclaimerView
        val themeResId = containerThemeResId
        // Below OS 16 the brand appears as bold text inside the formatted disclaimer. From OS 16
        // it appears as an icon span.
        if (!SdkVersionChecker.isOs16OrAbove()) {
            Logger.d("DisclaimerTextUtils", "initDisclaimerTextView: load os version < 16")
            // Picks one of three brand strings from the BrandUtils2 flags: the first when neither
            // brand flag holds, the second when the style flag and the second brand flag both
            // hold, and the third otherwise.
            val brandName = if (!BrandUtils2.isOppo && !BrandUtils2.isOyix) {
                disclaimerContext.getString(R.string.ai_ask_content_realme)
            } else if (BrandUtils2.isOnePlusStyle && BrandUtils2.isOyix) {
                disclaimerContext.getString(R.string.ai_ask_content_oneplus)
            } else {
                disclaimerContext.getString(R.string.ai_ask_content_oppo)
            }
            val disclaimer = disclaimerContext.getString(R.string.ai_ask_content_reference, brandName)
            // Bolds the first occurrence of the brand name inside the formatted disclaimer.
            val start = disclaimer.indexOf(brandName)
            val end = brandName.length + start
            val spannable = SpannableString(disclaimer)
            spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            disclaimerView.text = spannable
            // The theme wrapper is applied only for the colour lookup below, after the text is
            // already set.
            if (themeResId != 0) {
                disclaimerContext = ContextThemeWrapper(disclaimerContext, themeResId)
            }
            // The style flag selects the secondary label colour. Every other brand gets the
            // tertiary one.
            if (BrandUtils2.isOnePlusStyle) {
                disclaimerView.setTextColor(
                    COUIContextUtil.getAttrColor(disclaimerContext, com.support.appcompat.R.attr.couiColorLabelSecondary),
                )
            } else {
                disclaimerView.setTextColor(
                    COUIContextUtil.getAttrColor(disclaimerContext, com.support.appcompat.R.attr.couiColorLabelTertiary),
                )
            }
        } else {
            Logger.d(
                "DisclaimerTextUtils",
                "initDisclaimerTextView: load os version >= 16. fontScale: " + DisclaimerTextUtils.fontScale,
            )
            // The OS 16 text style is applied first, and then the themed secondary label colour.
            disclaimerView.setTextAppearance(R.style.DisclaimerTextStyleOS16)
            disclaimerView.setTextColor(
                COUIContextUtil.getAttrColor(
                    if (themeResId == 0) disclaimerContext else ContextThemeWrapper(disclaimerContext, themeResId),
                    com.support.appcompat.R.attr.couiColorLabelSecondary,
                ),
            )
            val disclaimer: CharSequence? = if (!BrandUtils2.isOppo && !BrandUtils2.isOyix) {
                disclaimerContext.getString(
                    R.string.ai_ask_content_reference,
                    disclaimerContext.getString(R.string.ai_ask_content_realme),
                )
            } else {
                // Read without format arguments, so the string still contains its placeholder for
                // the icon span.
                val source = disclaimerContext.getString(R.string.ai_ask_content_reference)
                val iconResId = if (BrandUtils2.isOnePlusStyle && BrandUtils2.isOyix) {
                    R.drawable.ai_ask_oneplus_ai
                } else {
                    R.drawable.ai_ask_oppo_ai
                }
                val drawable = ResourcesCompat.getDrawable(disclaimerContext.resources, iconResId, disclaimerContext.theme)
                var builder: SpannableStringBuilder? = null
                if (drawable != null) {
                    val fontScale = DisclaimerTextUtils.fontScale
                    builder = SpannableStringBuilder(source)
                    // 用品牌图标替换占位符，连同其两侧的空格
                    val placeholder = when {
                        source.contains(" %s ") -> " %s "
                        source.contains(" %s") -> " %s"
                        source.contains("%s ") -> "%s "
                        else -> "%s"
                    }
                    // When no placeholder is found, the builder is kept without a span and the raw
                    // text is shown.
                    val start = source.indexOf(placeholder)
                    if (start >= 0) {
                        // The 4 dp padding is converted with system display metrics, not the
                        // context's metrics.
                        val padding = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            4.0f,
                            Resources.getSystem().displayMetrics,
                        ).toInt()
                        val displayMetrics = Resources.getSystem().displayMetrics
                        builder.setSpan(
                            DrawableReplacementSpan(drawable, padding, fontScale, displayMetrics),
                            start,
                            placeholder.length + start,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                        )
                    }
                }
                // Null when the icon drawable could not be loaded, which leaves the disclaimer
                // text empty.
                builder
            }
            disclaimerView.text = disclaimer
        }

        viewHolder.richExpandView.setOnClickListener { onRichExpandClick(this) }
        viewHolder.richTextView.apply {
            // Text animation lasts 100 ms, and the per-character delay comes from a resource
            // integer.
            duration = 100
            setDelay(context.resources.getInteger(R.integer.ai_ask_animate_text_delay).toLong())
            // Links the arrow to the text view, then applies the collapsed line limit from
            // attributes.
            expandArrow = viewHolder.richExpandView
            setAnswerEllipsizeLine(answerMaxLines)
        }
        viewHolder.richTextView.setAnimationListener(AIAskAnimationListener(this))

        // Pauses any request and marks the data as set, so refreshAIAskUIState stops recomputing
        // the UI state. It enables selection once the text is no longer animating and re-emits
        // viewState to the collectors.
        AIAskUtils.initViewClick(viewHolder.operateButton) {
            pauseAiAsk()
            viewModel.viewState.isSetAIAskData = true
            if (!viewHolder.richTextView.animatorStatus) {
                enableAnswerSelection()
            }
            viewModel.scope.launch {
                viewModel.viewStateFlow.emit(viewModel.viewState)
            }
        }

        viewHolder.stopView.setOnClickListener(View.OnClickListener(StopAiAskClickListener(this)))

        // Same sequence as the operate button, triggered from the holder view.
        AIAskUtils.initViewClick(viewHolder.holderView) {
            pauseAiAsk()
            viewModel.viewState.isSetAIAskData = true
            if (!viewHolder.richTextView.animatorStatus) {
                enableAnswerSelection()
            }
            viewModel.scope.launch {
                viewModel.viewStateFlow.emit(viewModel.viewState)
            }
        }

        // An ACTION_DOWN inside the text's vertical bounds is forwarded to whichever of holderView
        // or operateButton is visible, in that order, and is consumed. Every other event returns
        // false so the text view handles it.
        viewHolder.richTextView.setOnTouchListener { view, motionEvent ->
            if (0f <= motionEvent.y && view.height >= motionEvent.y && motionEvent.action == MotionEvent.ACTION_DOWN) {
                if (viewHolder.holderView.visibility == View.VISIBLE) {
                    viewHolder.holderView.performClick()
                    true
                } else if (viewHolder.operateButton.visibility == View.VISIBLE) {
                    viewHolder.operateButton.performClick()
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
    }

    /**
     * Looks for a store owner in the context or its immediate base context. The host's store is
     * used only when autoFollowVMStore is true and an owner was found.
     */
    override val viewModelStore: ViewModelStore get() {
        val owner = when {
            context is ViewModelStoreOwner -> {
                context as ViewModelStoreOwner
            }
            (context as? ContextWrapper)?.baseContext is ViewModelStoreOwner -> {
                (context as? ContextWrapper)?.baseContext as? ViewModelStoreOwner
            }
            else -> {
                null
            }
        }
        println(">>> getViewModelStore [$autoFollowVMStore][${owner?.javaClass}]")
        return if (autoFollowVMStore && owner != null) owner.viewModelStore else ownViewModelStore
    }

    /**
     * 获取 AI Ask 数据。
     *
     * @return 当前的 AI Ask 数据。
     */
    @Deprecated(message = "允许外部获取具体的数据，但不支持进行修改后回放")
    fun getAIAskData(): AiAskResultData {
        // Copies the content and both lists into new containers, so later edits by the caller do
        // not change viewState. The list elements themselves are shared.
        Logger.d("AIAskContainer", ">>> getAIAskData[${hashCode()}]")
        with(viewModel.viewState) {
            val data = AiAskResultData(
                aiAskState = aiAskState,
                currentUIState = currentUIState,
                content = StringBuilder(content),
                references = CopyOnWriteArrayList(references),
                queries = CopyOnWriteArrayList(queries),
            )
            data.isFullScreen = isFullScreen
            data.resultId = resultId
            data.isExpanded = isExpanded
            return data
        }
    }

    /**
     * 获取 AI Ask 结果面板。
     *
     * @return 当前的 AI Ask 结果面板，如果未初始化则返回 null。
     */
    fun getAIAskPanel(): AIAskResultPanel? {
        return aiAskPanel
    }

    /**
     * 创建并挂载边框光效视图。
     */
    fun setupGlowingRect() {
        // Clears any previous glow view. It runs on every attach and whenever the resolved light
        // width changes.
        viewHolder.animationControls.removeAllViews()
        if (lightWidth == 0f) return

        // The root view margin is the light width truncated, minus one pixel. For example, 6.5 px
        // gives a margin of 5.
        val margin = lightWidth.toInt() - 1
        (viewHolder.rootView.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
            margin,
            margin,
            margin,
            margin,
        )

        // Only here is a shader view created. On API 33 and lower, glowShaderView stays null and
        // nothing is added.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            glowShaderView = COERuntimeShaderView(this.context.applicationContext)
        }

        val glowingView = glowShaderView
        val borderRadius = borderCorner

        glowingView?.let {
            try {
                val options = com.oplus.vfxsdk.rsview.h(false, false, false, true, true)
                // Loads the glow effect asset into the shader view with the options above. The
                // stream is closed by use.
                it.context.assets.open("AIAskGlowingRect.coz").use { stream ->
                    it.a(stream, options)
                }
                // Draws the glow over existing content with SRC_OVER blending.
                it.paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)

                // Each uniform setter is guarded because shader may be null after loading.
                it.shader?.let { shader ->
                    RectCornerSetter.setRectCorner(shader, floatArrayOf(borderRadius, borderRadius, borderRadius, borderRadius))
                }
                it.shader?.let { shader -> RotateSpeedSetter.setRotateSpeed(shader) }
                it.shader?.let { shader -> LineWidthSetter.setLineWidth(shader, AIAskUtils.dpToPx(1.0f)) }
                it.shader?.let { shader -> EdgeToEdgeUtils.applyLineAlpha(shader) }
                it.shader?.let { shader ->
                    androidx.appsearch.platformstorage.RectOffsetSetter.setRectOffset(shader, floatArrayOf(0f, 0f, 0f, 0f))
                }
                // Caps the glow at 30 frames per second.
                it.setFPS(30)
                COEAnimatorUtil.lastError = ""
            } catch (e: JSONException) {
                Logger.e("COEAnimatorUtil", e.message, e)
            }
        }

        glowShaderView?.let {
            // The layout listener is registered before addView, so the first layout reaches
            // onLayoutChange and sizes the shader.
            viewHolder.animationControls.addOnLayoutChangeListener(this)
            viewHolder.animationControls.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // Refreshes so the container transition receives the new glow view.
        refreshAIAskUIState()
    }

    /**
     * 启动 AI Ask 请求。
     *
     * @param query 查询字符串。
     * @param id 查询ID，默认为当前系统时间。
     * @param fromSDK 是否来自SDK，默认为 false。
     */
    fun startAIAsk(
        query: String,
        id: Long = System.currentTimeMillis(),
        fromSDK: Boolean = false,
        delay: Boolean = false,
    ) = synchronized(this) {
        // Synchronized on the container, the same monitor as stopAiAsk and refreshAIAskUIState.
        // The query id defaults to the current time.
        Logger.d("AIAskContainer", "startAIAsk:[${query.length}][queryId=$id] viewHeight=${this.height} [${this.hashCode()}]")
        val curTime = System.currentTimeMillis()
        // Records the start time for trace events before any state changes.
        TraceEventProcessor.startAiAskTime = curTime

        // step 0: 重置页面状态
        pauseAiAsk()

        // step 1: 更新查询数据
        viewModel.viewState.currentQuery = query
        // The id is stored as a string. isSetAIAskData is reset so the UI state is recomputed from
        // this query.
        viewModel.viewState.currentQueryId = id.toString()
        viewModel.viewState.fromSDK = fromSDK
        viewModel.viewState.isSetAIAskData = false
        viewModel.viewState.isAsking = true

        // step 2: 判断是否满足请求条件, 触发模型请求
        if ((fromSDK && query.isNotEmpty()) || QueryLengthValidator.isValid(countAskBeginChar, query)) {
            val currentState = viewModel.viewState.aiAskState
            if (currentState != NotSupportState) {
                // Prepare and Exception states are kept as they are. Any other supported state is
                // reset to ReadyState before the request.
                if (currentState is PrepareState || currentState is ExceptionState) {
                    // ignore
                } else {
                    viewModel.refreshState(ReadyState)
                }
                // 限频500ms
                RateLimitUtils.execute(viewModel.scope, if (!fromSDK) 500L else 0L, false) {
                    startAIAskInner(query, id, delay, null)
                }
            } else {
                // No request is made while unsupported. Support is re-checked at most once every
                // 4000 ms.
                if (System.currentTimeMillis() - lastCheckTime > 4000L) {
                    AIAskManager.getInstance().checkAIAskState()
                    lastCheckTime = System.currentTimeMillis()
                }
            }
        } else if (viewModel.viewState.aiAskState != NotSupportState) {
            // An invalid query drops back to ReadyState unless the feature is unsupported.
            viewModel.refreshState(ReadyState)
        }

        // step 3: 更新页面状态
        refreshAIAskUIState()
    }

    internal fun startAIAskInner(
        query: String,
        id: Long,
        delay: Boolean,
        qst: QuerySuggestionList?,
    ) {
        Logger.d("AIAskContainer", ">>> startAIAskInner: [${query.length}][queryId=$id][${this.hashCode()}]")
        // Runs the request in the view model's scope. qst may be null, as it is from startAIAsk.
        viewModel.scope.launch {
            runStartAIAskInner(query, id, delay, qst)
        }
    }

    /**
     * 新请求开始前（主线程）：复位回答的逐字动画，并让首个结果重新播放过渡动画。
     */
    internal fun startAIAskInnerBlock() {
        // Sets the flag that showResultViews consumes to play the transition once, and clears the
        // per-character animation state.
        viewModel.viewState.innerViewNeedAnimation = true
        viewHolder.richTextView.resetAnimation()
    }

    internal fun refreshFullScreen() {
        // The state is read before the coroutine starts, so the refresh uses this snapshot even if
        // the state changes meanwhile.
        val currentState = viewModel.viewState.aiAskState
        Logger.d("AIAskContainer", ">>> refreshFullScreen: [${currentState.stateCode()}][${hashCode()}]")
        scope.launch(mainDispatcher) {
            // The state's views first (RefreshFullScreen.kt: answer, references, suggestions).
            refreshFullScreen(currentState)
            // A finished full-screen result is fully expanded with selection enabled.
            if (viewModel.viewState.isFullScreen &&
                currentState.state == RuntimeState.RuntimeStateEnum.STATE_FINISH
            ) {
                updateExpandState(true, true)
            }
        }
    }

    /**
     * 显示回答、参考资料与建议问题；需要时播放从输入到结果的过渡动画。
     */
    fun showResultViews(answerView: TextView?, referenceLayout: LinearLayout?, suggestGroup: ChipGroup?) {
        val data = viewModel.viewState
        // The first result of an active request plays the transition once, and the flag is cleared
        // to prevent a replay. Null views are skipped.
        if (data.isAsking && data.innerViewNeedAnimation) {
            data.innerViewNeedAnimation = false
            Animator.animaPlayer.play(TvToResultAnimaScene(answerView, referenceLayout, suggestGroup))
        } else {
            // While the transition scene is running, the views are left alone so the animation
            // controls their visibility. Otherwise they are shown directly.
            if (!data.innerViewNeedAnimation &&
                Animator.animaPlayer.scenes.any { it.sceneName == "TvToResultAnimaScene" }
            ) {
                Logger.d("AIAskContainer", "TvToResultAnimaScene is running")
                return
            }
            suggestGroup?.visibility = View.VISIBLE
            referenceLayout?.visibility = View.VISIBLE
            answerView?.visibility = View.VISIBLE
        }
    }

    /**
     * Cancels the logo and answer animations and all running container animators. The collector
     * scope is not touched.
     */
    fun release() {
        viewHolder.logoView.apply {
            removeAllUpdateListeners()
            removeAllAnimatorListeners()
            removeAllEffectiveOnCompositionLoadedListener()
            cancelAnimation()
        }
        viewHolder.richTextView.apply {
            cancelAnimation()
        }
        Animator.cancelRunningAnimators()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        Logger.d("AIAskContainer", ">>> onAttachedToWindow viewHeight=${this.height} [${this.hashCode()}]")

        // When the UI was already showing a finished QUERY, the data is marked as set so
        // refreshAIAskUIState keeps that state. The state is then re-emitted.
        viewModel.scope.launch(mainDispatcher) {
            if (viewModel.viewState.lastUIState == AIAskUIState.QUERY &&
                viewModel.viewState.currentUIState == AIAskUIState.QUERY &&
                viewModel.viewState.aiAskState.state == RuntimeState.RuntimeStateEnum.STATE_FINISH
            ) {
                viewModel.viewState.isSetAIAskData = true
            }
            viewModel.viewStateFlow.emit(viewModel.viewState)
        }

        // Rebuilt on each attach because detach drops the shader view.
        setupGlowingRect()
        // Chips are listened to only when suggestions are visible. Detach removes the listener
        // either way.
        if (suggestVisible) {
            viewHolder.suggestChipGroup.addOnLayoutChangeListener(this)
        }
        viewHolder.richTextView.addOnLayoutChangeListener(this)

        // Collectors start on every attach and are cancelled on detach, so they run only while the
        // view is attached.
        collectFlowData()
    }

    private fun collectFlowData() {
        // 收集 AiAsk 最新数据
        scope.launch(mainDispatcher) {
            viewModel.viewStateFlow.collect {
                refreshAIAskUIState()
            }
        }
        scope.launch(mainDispatcher) {
            viewModel.viewStateFlow.collect {
                refreshFullScreen()
            }
        }
        scope.launch(mainDispatcher) {
            viewModel.viewStateFlow.collect {
                showResultViews(viewHolder.richTextView, null, viewHolder.suggestChipGroup)
            }
        }
        scope.launch(mainDispatcher) {
            viewModel.viewStateFlow.collect {
                viewHolder.suggestChipGroup.requestLayout()
            }
        }
        // 引用分享、点击（含查看更多面板）与建议问题点击
        scope.launch(mainDispatcher) { collectShareResults(this) }
        scope.launch(mainDispatcher) { collectClickResults(this) }
        scope.launch(mainDispatcher) { collectSuggestTexts(this) }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Acts only when both dimensions changed and the new size is not just the old one swapped.
        // For example, 400x800 to 800x400 is skipped as a rotation, while 400x800 to 600x900
        // updates. A change in only one dimension is skipped too.
        if (newConfig.screenWidthDp != screenWidthDp && newConfig.screenHeightDp != screenHeightDp &&
            newConfig.screenWidthDp != screenHeightDp && newConfig.screenHeightDp != screenWidthDp
        ) {
            Logger.d(
                "AIAskContainer",
                "[${this.hashCode()}]onConfigurationChanged " +
                    "oldWidth=$screenWidthDp newWidth=${newConfig.screenWidthDp} " +
                    "oldHeight=$screenHeightDp newHeight=${newConfig.screenHeightDp}",
            )
            screenWidthDp = newConfig.screenWidthDp
            screenHeightDp = newConfig.screenHeightDp
            // Re-reads the picture panel column count and rebinds the grid.
            aiAskPanel?.let { panel ->
                val columnCount = context.resources.getInteger(R.integer.ai_ask_picture_panel_column)
                (panel.pictureList?.layoutManager as? GridLayoutManager)?.spanCount = columnCount
                panel.pictureList?.adapter?.notifyDataSetChanged()
            }
        }

        // Resets the answer text, which also disables selection, unless it is still animating.
        if (!viewHolder.richTextView.animatorStatus) {
            refreshAnswerText()
        }
        AIAskManager.getInstance().checkAIAskState()
        val lineWidthRes = lightWidthResId
        // Only a width that came from a resource reference is re-resolved. A different value
        // rebuilds the glow.
        if (lineWidthRes != 0) {
            val newWidth = context.resources.getDimension(lineWidthRes)
            if (newWidth != lightWidth) {
                lightWidth = newWidth
                setupGlowingRect()
            }
        }
        Logger.d(
            "DisclaimerTextUtils",
            "onConfigurationChanged: oldFontScale: ${DisclaimerTextUtils.fontScale}, newFontScale: ${newConfig.fontScale}",
        )
        // Stores the new font scale, which the OS 16 disclaimer span reads.
        DisclaimerTextUtils.fontScale = newConfig.fontScale
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger.d("AIAskContainer", ">>> onDetachedFromWindow viewHeight=${this.height} [${this.hashCode()}] ")
        // Removes all three layout listeners, then cancels the collector coroutines while keeping
        // the scope reusable.
        viewHolder.animationControls.removeOnLayoutChangeListener(this)
        viewHolder.suggestChipGroup.removeOnLayoutChangeListener(this)
        viewHolder.richTextView.removeOnLayoutChangeListener(this)
        scope.coroutineContext.cancelChildren()
        // 仅清理自身持有的 ViewModelStore
        if (viewModelStore == ownViewModelStore) {
            ownViewModelStore.clear()
        }
        // Calls b on the shader view and drops the reference, so the next attach creates a fresh
        // one.
        glowShaderView?.b()
        glowShaderView = null
    }

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // Centres the shader in the glow host and sizes it inside the light band. For example, a
        // 300 px wide host with a 4 px light width gets a width of 292.
        if (v == viewHolder.animationControls) {
            glowShaderView?.let { view ->
                view.shader?.let {
                    androidx.appsearch.app.RectCenterSetter.setRectCenter(
                        it,
                        (left + right) / 2f,
                        (top + bottom) / 2f,
                    )
                }
                val width = (right - left).toFloat()
                val border = 2 * lightWidth
                val radius = borderCorner
                val cornerRadius = floatArrayOf(radius, radius, radius, radius)

                updateShaderParams(width - border, bottom - top - border, cornerRadius)
                view.shader?.let { LineAlphaSetter.setLineAlpha(it) }
            }
        } else if (v == viewHolder.suggestChipGroup) {
            // Skips callbacks with unchanged bounds, since the requestLayout calls below trigger
            // another layout pass.
            if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
                return
            }
            val chipGroup = viewHolder.suggestChipGroup
            val containerWidth = chipGroup.width
            var currentLength = 0
            // Sums chip width plus horizontal spacing and hides every chip past the container
            // width, except the first. Every child is cast to COUIChip, so the group must hold
            // only chips.
            for (i in 0 until chipGroup.childCount) {
                val chip = chipGroup.getChildAt(i) as COUIChip
                // A measure spec of 0 is UNSPECIFIED, so each chip reports its natural width. For
                // example, with a 300 px group, 8 px spacing and chips of 120, 150 and 100 px, the
                // running totals are 128, 286 and 394, so only the third chip is hidden.
                chip.measure(0, 0)
                val chipWidth = chip.measuredWidth
                currentLength += chipGroup.chipSpacingHorizontal + chipWidth

                // 判断累计宽度是否超过容器宽度
                if (currentLength <= containerWidth) {
                    chip.visibility = View.VISIBLE
                } else {
                    // 除第一项外，超出容器宽度的chip隐藏
                    if (i != 0) {
                        chip.visibility = View.GONE
                    }
                }
                chip.requestLayout()
            }
        }
    }

    /**
     * 设置动画视图的圆角半径。
     *
     * @param radius 圆角半径。
     */
    @Keep
    fun setCornerRadius(radius: Float) {
        // Updates the shader corners and recomputes its parameters from the glow view's own bounds
        // minus the light band. The background frame radius is set in every case.
        glowShaderView?.let {
            val cornerRadius = floatArrayOf(radius, radius, radius, radius)
            it.shader?.let { shader -> RectCornerSetter.setRectCorner(shader, cornerRadius) }
            updateShaderParams(it.right - it.left - lightWidth * 2, it.bottom - it.top - 2 * lightWidth, cornerRadius)
        }

        viewHolder.backgroundFrame.radius = radius
    }

    /**
     * 启用回答文本选择。
     */
    fun enableAnswerSelection() {
        viewHolder.richTextView.setTextIsSelectable(true)
    }

    /**
     * 禁用回答文本选择。
     */
    fun disableAnswerSelection() {
        viewHolder.richTextView.setTextIsSelectable(false)
    }

    /**
     * 停止 AI Ask 请求。
     */
    @Synchronized
    fun stopAiAsk() {
        Logger.d("AIAskContainer", "stopAiAsk viewHeight=${this.height} [${this.hashCode()}]")
        // step 1: 重置页面状态
        scope.launch(mainDispatcher) {
            with(viewHolder.richTextView) {
                cancelAnimation()
                resetAnimation()
            }
        }
        RateLimitUtils.cancelOldJob(false)
        viewModel.stopAIAsk()

        // step 2: 更新状态
        viewModel.viewState.isAsking = false
        // NotSupportState is kept as it is. Every other state returns to ReadyState.
        if (viewModel.viewState.aiAskState == NotSupportState) {
            viewModel.refreshState(NotSupportState)
        } else {
            viewModel.refreshState(ReadyState)
        }

        // step 3: 更新页面状态
        refreshAIAskUIState()
    }

    /**
     * 暂停 AI Ask 请求，并暂停回答的逐字展示动画。
     */
    fun pauseAiAsk() {
        Logger.d("AIAskContainer", "pauseAiAsk viewHeight=${this.height} [${this.hashCode()}]")
        // 使用协程在主线程上执行
        scope.launch(mainDispatcher) {
            val textView = viewHolder.richTextView
            val text = textView.animateText
            // A pauseTime of -1 means not yet paused, so a second pause does nothing. The elapsed
            // time since startTime is stored before the animator pauses.
            if (!text.isNullOrEmpty() && textView.pauseTime == -1L) {
                val animator = textView.animator
                if (animator.isRunning && !animator.isPaused) {
                    textView.pauseTime = SystemClock.uptimeMillis() - textView.startTime
                    animator.pause()
                }
                // Sets startTime to -1 for every character index that has an animator, then
                // redraws.
                for (index in 0 until text.length) {
                    val charAnimators = textView.charAnimators
                    if (charAnimators.containsKey(index)) {
                        charAnimators[index]!!.startTime = -1L
                    }
                }
                textView.postInvalidate()
            }
        }
        // Runs in the calling frame and does not wait for the launched block above.
        RateLimitUtils.cancelOldJob(false)
        viewModel.stopAIAsk()
    }

    @RequiresApi(33)
    fun registerAiAskInterface(aiAskInterface: AIAskListener) {
        Logger.d("AIAskContainer", "container register=$aiAskInterface viewModel=$viewModel")
        // The listener is stored both here and on the view model.
        this.aiAskInterface = aiAskInterface
        viewModel.aiAskInterface = aiAskInterface
    }

    /**
     * 刷新 AI Ask 界面状态，根据当前的 AI Ask 状态和查询数据计算UI状态，并执行对应的容器动画。
     */
    @Synchronized
    fun refreshAIAskUIState() {
        // Takes a snapshot under the viewState lock, then animates outside it.
        var currentLogicState: AIAskState<*, *>
        var isSetAIAskData: Boolean
        var lastUIState: AIAskUIState
        var currentUIState: AIAskUIState

        // 使用synchronized块确保数据一致性
        synchronized(viewModel.viewState) {
            currentLogicState = viewModel.viewState.aiAskState
            val lastQuery = viewModel.viewState.currentQuery
            isSetAIAskData = viewModel.viewState.isSetAIAskData
            // 未设置外部数据或不支持 ai_ask 时，重新计算UI状态
            if (!isSetAIAskData || currentLogicState == NotSupportState) {
                // 更新状态
                viewModel.viewState.lastUIState = viewModel.viewState.currentUIState
                // Checks run in order: unsupported, empty, a single typed character, valid or SDK,
                // hint enabled. For example, a typed "a" stays HIDE even with hints on, and any
                // non-empty SDK query gives QUERY.
                currentUIState = when {
                    currentLogicState == NotSupportState -> {
                        AIAskUIState.HIDE
                    }
                    lastQuery.isNullOrEmpty() -> {
                        AIAskUIState.HIDE
                    }
                    (lastQuery.length == 1 && !viewModel.viewState.fromSDK) -> {
                        AIAskUIState.HIDE
                    }
                    QueryLengthValidator.isValid(
                        countAskBeginChar,
                        lastQuery,
                    ) || viewModel.viewState.fromSDK -> {
                        AIAskUIState.QUERY
                    }
                    isShowHint -> {
                        AIAskUIState.HINT
                    }
                    else -> {
                        AIAskUIState.HIDE
                    }
                }
                // 更新当前UI状态
                viewModel.viewState.currentUIState = currentUIState
            }
            // When the branch is skipped, the stored states are used as they are, for example the
            // QUERY values set by setAIAskData.
            lastUIState = viewModel.viewState.lastUIState
            currentUIState = viewModel.viewState.currentUIState
        }

        Logger.d(
            "AIAskContainer",
            "refreshAIAskUIState currentUIState->$currentUIState lastUIState->$lastUIState " +
                "currentLogicState->${currentLogicState.state} " +
                "isSetAIAskData->$isSetAIAskData viewHeight=${this.height} [${this.hashCode()}]",
        )
        scope.launch(mainDispatcher) {
            // The transition line width is twice the light width minus one. For example, 5 px
            // gives 8.
            val lineWidth = (lightWidth - 1) * 2
            Logger.d(
                "AIAskContainer",
                "do containerAnimator viewHeight=${this@AIAskContainer.height} [${this@AIAskContainer.hashCode()}]",
            )
            // Uses the snapshot states, but isAsking is read live when the coroutine runs.
            Animator.transitionContainer(
                lastUIState,
                currentUIState,
                currentLogicState,
                this@AIAskContainer,
                viewHolder,
                glowShaderView,
                lineWidth.toInt(),
                isSetAIAskData,
                viewModel.viewState.isAsking,
            )
        }
    }

    /**
     * 关闭文本选择并重新设置回答文本。
     */
    fun refreshAnswerText() {
        disableAnswerSelection()
        val originText = viewHolder.richTextView.text
        // Rebuilds the text as a new spannable copy after turning selection off, so the existing
        // spans are kept.
        val finalText = SpannableStringBuilder(originText)

        viewHolder.richTextView.setText(SpannableString.valueOf(finalText))
    }

    /**
     * 设置 AI Ask 数据，并通知界面刷新。
     *
     * @param aiData 要设置的 AI Ask 数据。
     */
    @Deprecated(message = "允许外部获取具体的数据，但不支持进行修改后回放")
    fun setAIAskData(aiData: AiAskResultData) {
        Logger.d(
            "AIAskContainer",
            ">>> setAIAskData[content=${aiData.content.length} references=${aiData.references.size}][${hashCode()}]",
        )
        // Marks the data as externally set so refreshAIAskUIState does not recompute it.
        // Full-screen data is forced to QUERY. The content and lists are assigned as given, not
        // copied.
        with(viewModel.viewState) {
            isSetAIAskData = true
            isRestored = true
            lastUIState = AIAskUIState.QUERY
            isAsking = false
            isFullScreen = aiData.isFullScreen
            currentUIState = if (aiData.isFullScreen) AIAskUIState.QUERY else aiData.currentUIState
            aiAskState = aiData.aiAskState
            resultId = aiData.resultId
            content = aiData.content
            references = aiData.references
            queries = aiData.queries
            isExpanded = aiData.isExpanded
        }
        viewModel.scope.launch(mainDispatcher) {
            viewModel.viewStateFlow.emit(viewModel.viewState)
        }
    }

    /**
     * 设置提示文本。
     *
     * @param hintResId 提示文本的资源 ID。
     */
    @Keep
    fun setHintText(hintResId: Int) {
        try {
            // The id is remapped through HintStringMap when present. Any failure falls back to the
            // default hint string.
            val id = HintStringMap.hintMap[hintResId] ?: hintResId
            val hintString = context.resources.getString(id)
            viewHolder.hintView.text = hintString
        } catch (e: Throwable) {
            viewHolder.hintView.text = context.resources.getString(R.string.ai_ask_continue_input)
        }
    }

    /**
     * 更新 AI Ask 视图的展开状态。
     *
     * @param isExpand 是否展开。
     * @param needSelect 是否需要选择文本。
     */
    fun updateExpandState(isExpand: Boolean, needSelect: Boolean) {
        // Expand with select shows every line, and expand without select shows the collapsed
        // limit. Both keep the arrow visible. Collapse hides the arrow and only toggles selection.
        // Selection never changes while the text is animating.
        if (isExpand) {
            if (needSelect) {
                viewHolder.richTextView.maxLines = Int.MAX_VALUE
                if (!viewHolder.richTextView.animatorStatus) {
                    enableAnswerSelection()
                }
            } else {
                viewHolder.richTextView.maxLines = answerMaxLines
                if (!viewHolder.richTextView.animatorStatus) {
                    refreshAnswerText()
                }
            }
            viewHolder.richExpandView.visibility = View.VISIBLE
        } else {
            viewHolder.richTextView.maxLines = answerMaxLines
            viewHolder.richExpandView.visibility = View.GONE
            if (needSelect) {
                if (!viewHolder.richTextView.animatorStatus) {
                    enableAnswerSelection()
                }
            } else {
                if (!viewHolder.richTextView.animatorStatus) {
                    disableAnswerSelection()
                }
            }
        }
    }

    /**
     * 更新 glow 模块的着色器动画参数。
     *
     * @param width glow 模块的宽度。
     * @param height glow 模块的高度。
     * @param cornerRadius 着色器边框圆角半径。
     */
    fun updateShaderParams(width: Float, height: Float, cornerRadius: FloatArray) {
        // Half sizes are truncated to ints, and the smaller one is the largest corner that fits.
        val halfWidth = (width / 2f).toInt()
        val halfHeight = (height / 2f).toInt()
        val minCornerDim = if (halfWidth < halfHeight) halfWidth else halfHeight
        // The flag is 1 only when all four truncated radii equal that half side. For example, a
        // 292x92 rectangle with a radius of 46 gives halves of 146 and 46, so the flag is 1.
        val allCornersEqual = (minCornerDim == cornerRadius[0].toInt()) &&
            (minCornerDim == cornerRadius[1].toInt()) &&
            (minCornerDim == cornerRadius[2].toInt()) &&
            (minCornerDim == cornerRadius[3].toInt())
        val isFc = if (allCornersEqual) 1f else 0f

        glowShaderView?.shader?.let {
            // The rectangle size comes from this container's bounds minus the light band, not from
            // the width and height arguments.
            RectSizeSetter.setRectSize(it, right - left - lightWidth * 2, bottom - top - 2 * lightWidth)
        }
        glowShaderView?.shader?.let { PreCalcIsFcSetter.setPreCalcIsFc(it, isFc) }
        glowShaderView?.shader?.let { PreCalcMsSetter.setPreCalcMs(it, minCornerDim.toFloat()) }

        // Scales the half sizes by 1.1. For example, a width of 292 gives 160.6.
        val radiusCoe = 1.1f
        glowShaderView?.shader?.let {
            PreCalcB110Setter.setPreCalcB110(it, width * 0.5f * radiusCoe, height * 0.5f * radiusCoe)
        }

        val majorRadius: Float
        val minorRadius: Float
        // The longer half side is the major radius, and half of the shorter one is the minor
        // radius. For example, 146 and 46 give 146 and 23.
        if (halfWidth > halfHeight) {
            majorRadius = halfWidth.toFloat()
            minorRadius = (halfHeight * 0.5).toFloat()
        } else {
            majorRadius = (halfWidth * 0.5).toFloat()
            minorRadius = halfHeight.toFloat()
        }

        glowShaderView?.shader?.let { androidx.webkit.internal.PreCalcRadiusSetter.setPreCalcRadius(it, majorRadius, minorRadius) }
        // After the radii, the ready and both delta setters run on the shader.
        glowShaderView?.shader?.let { PreCalcReadySetter.setPreCalcReady(it) }
        glowShaderView?.shader?.let { PreCalcN1DeltaSetter.setPreCalcN1Delta(it) }
        glowShaderView?.shader?.let { PreCalcN2DeltaSetter.setPreCalcN2Delta(it) }
    }
}
