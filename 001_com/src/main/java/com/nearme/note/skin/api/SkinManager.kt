/*
 * SkinManager is a singleton that serves skin settings (card, edit page and share page
 * backgrounds) either from built-in embedded skins or from JSON kept in a SkinRepository. It also
 * starts downloads of the remote skin list and of skin zip files through a downloader that is
 * created lazily. Separately, it places manual skin views (line, grid line, grid dot) inside a
 * host LinearLayout and keeps one SkinViewRegistry per LifecycleOwner, keyed by the owner's
 * hashCode. changeManualSkinType fills that registry, updateManualSkinPath and
 * setManualSkinViewGone read it, and destroyManualSkinView clears it together with the owner's
 * ManualSkinCache entries. Skin lists reach observers through one shared MutableLiveData, with
 * embedded summaries always first.
 */
package com.nearme.note.skin.api

import com.oplus.note.logger.NoteLoggers
import android.app.Activity
import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import androidx.core.content.res.c
import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.google.gson.Gson
import com.nearme.note.skin.SkinData
import com.nearme.note.util.AppExecutors
import com.nearme.note.util.DarkModeUtil
import com.nearme.note.util.MyAppUtil
import com.oplus.note.downloader.core.NoteDownloader
import com.oplus.note.downloader.util.DeviceUtil
import com.oplus.note.os.ResponsiveUiHelper2
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy
import com.oplus.note.protocol.RequestCallback
import com.oplus.note.repo.skin.bean.Skin
import com.oplus.note.repo.skin.bean.SkinSummary
import com.oplus.note.repo.skin.core.SkinRepository
import com.oplus.richtext.editor.R
import com.oplus.richtext.editor.factory.ManualSkinCache
import com.oplus.richtext.editor.factory.ManualSkinType
import com.oplus.richtext.editor.factory.SkinLayoutListener
import com.oplus.richtext.editor.factory.SkinViewRegistry
import com.oplus.richtext.editor.view.skin.AbsManualSkinView
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

object SkinManager : SkinResources(), SkinConfiguration {

    const val TAG = "SkinManager"

    private const val IS_SKIN_ONLINE = true

    /**
     * The embedded summaries and the embedded skins keyed by skin id are filled once by the init
     * block and only read after that, mainly by getEmbedSkinBySkinId and buildSkinListLiveData.
     */
    private val embedSkinSummaries = ArrayList<SkinSummary>()
    private val embedSkins: ArrayMap<String, Skin> = ArrayMap()

    /**
     * Keyed by LifecycleOwner.hashCode(). getCurrentManualSkinManager creates entries on demand,
     * and only destroyManualSkinView removes them.
     */
    @VisibleForTesting
    val mSkinViewManagerMap = ArrayMap<Int, SkinViewRegistry>()

    /** 记录当前下载的皮肤list 用作 diff 判断*/
    private var mLastDownloadListHash = ""

    /**
     * Canonical app files directory plus "skin" and a trailing separator, so callers can append a
     * skin id directly, giving for example ".../files/skin/abc/...".
     */
    private val mSkinPath: String =
        MyAppUtil.getContext().filesDir.canonicalPath + File.separator + "skin" + File.separator

    /**
     * Uptime in milliseconds when asyncCheckRemoteSkin last started a check thread. It starts at
     * 0, so no check begins until uptime exceeds 60,000 ms.
     */
    private var mCheckRemoteSkinListTime = 0L
    /**
     * 是否已经拉取过 云端的 列表
     */
    private var mRemoteSkinListHasSkin = false

    /**
     * One shared instance: buildSkinListLiveData sets it, updateSkinList posts to it and resetSkin
     * edits it, so every observer sees the same list.
     */
    private val mutableLiveData: MutableLiveData<List<SkinSummary>> = MutableLiveData()

    /**
     * Created on the first getMDownloader call; the JvmName annotation gives the generated getter
     * a fixed name.
     */
    @get:JvmName("getMDownloaderLazy")
    private val mDownloader by lazy { createDownloader() }

    @get:JvmName("getMSkinRepositoryLazy")
    private val mSkinRepository by lazy { createSkinRepository() }

    /**
     * Runs on first access to the object, so embedded skins can be looked up before any repository
     * or download work has happened.
     */
    init {
        EmbedSkinInitializer.apply {
            initiateSkinSummaries(embedSkinSummaries)
            initiateSkins(embedSkins)
        }
    }

    /**
     * Throttled check: nothing happens once the flag is set, and otherwise at most one background
     * thread starts per 60,000 ms of uptime. For example, a call at 100,000 after one at 50,000
     * differs by only 50,000, so no thread starts.
     */
    @JvmStatic
    fun asyncCheckRemoteSkin() {
        if (mRemoteSkinListHasSkin) {
            return
        }

        if (SystemClock.uptimeMillis() - mCheckRemoteSkinListTime > 60 * 1000L) {
            mCheckRemoteSkinListTime = SystemClock.uptimeMillis()
            Thread {
                runAsyncCheckRemoteSkinCheck()
            }.start()
        }
    }

    /**
     * 一个线程,拉取 云端的皮肤列表
     */
    private fun runAsyncCheckRemoteSkinCheck() {
        // The flag is set when the repository already holds summaries, or when the list is empty
        // and the isAgreeUserNotice check fails. Only the path that calls downSkinList returns
        // without setting it, so later calls may try again.
        val hasTheSkinSummaries: Boolean = hasRemoteSkinList()
        if (!hasTheSkinSummaries) {
            if (c.skinRepo.isAgreeUserNotice(MyAppUtil.getContext())) {
                downSkinList()
                return
            }
        }
        mRemoteSkinListHasSkin = true
    }

    /**
     * Same work as asyncCheckRemoteSkin but with no 60-second throttle: each call starts a new
     * thread until the flag is set.
     */
    @JvmStatic
    fun asyncDownRemoteSkin() {
        if (mRemoteSkinListHasSkin) {
            return
        }
        Thread {
            runAsyncDownRemoteSkinCheck()
        }.start()
    }

    /**
     * 拉取云端的皮肤列表
     */
    @JvmStatic
    fun runAsyncDownRemoteSkinCheck() {
        val hasTheSkinSummaries: Boolean = hasRemoteSkinList()

        if (!hasTheSkinSummaries) {
            if (c.skinRepo.isAgreeUserNotice(MyAppUtil.getContext())) {
                downSkinList()
                return
            }
        }
        mRemoteSkinListHasSkin = true
    }

    /**
     * Looks up the same skin id under another device condition and downloads it only when that
     * record exists and has no detail yet, with no callback and isUnfolding false.
     */
    internal fun downExtraSkinForCondition(skin: SkinSummary, condition: String) {
        getMSkinRepository().getSkinSummary(skin.id, condition)?.let { existSkin ->
            if (!existSkin.hasDetail()) {
                    getMDownloader().run {
                        downloadSkin(existSkin, buildSkinZipFilePath(existSkin), null, false)
                    }
            }
        }
    }

    /**
     * The zip goes under mSkinPath, in a folder named after the skin id, with a file named for the
     * device type parsed from the skin's condition. For example, id "abc" with type T gives
     * ".../skin/abc/T.zip".
     */
    private fun buildSkinZipFilePath(skin: SkinSummary): String {
        val sizeName = DeviceUtil.parseDeviceType(skin.condition)
        return "$mSkinPath${skin.id}${File.separator}${sizeName}.zip"
    }

    /**
     * 使用 手动皮肤 或者其他 动态皮肤
     */
    @JvmStatic
    fun changeManualSkinType(
        owner: LifecycleOwner?,
        inflater: LayoutInflater,
        type: ManualSkinType,
        view: LinearLayout?,
        offsetY: Float,
        forceUpdateHeight: Boolean,
        isShareImg: Boolean = false,
        titleDiff: Int = 0,
        isNeedAddNeeSkin: Boolean = false,
        isShowPadding: Boolean = false
    ) {
        // The call does nothing without an owner or a host layout, so no registry is created in
        // that case.
        if (owner == null || view == null) {
            return
        }
        val manager = getCurrentManualSkinManager(owner)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "ManualSkinManager", "changeSkinType:$type,isNeedAddNeeSkin:$isNeedAddNeeSkin lastType:${manager.skinType}" +
                " view children count ${view.children.count()}")
        // If the type is unchanged, the host already has children and no re-add is forced, the
        // existing view is only repositioned. Any other case falls through to a rebuild.
        if (manager.skinType == type && view.children.count()!=0 && !isNeedAddNeeSkin) {
            if (manager.skinType == ManualSkinType.TYPE_NONE) {
                //背景为 默认皮肤，什么都不用做
            } else {
                val skinView = manager.getSkinView(owner)
                if (skinView != null) {
                    //如果和上一次一样就更新位置。
                    skinView.update(
                        owner,
                        offsetY,
                        view.width,
                        view.height,
                        isShareImg,
                        titleDiff,
                        isShowPadding
                    )
                    skinView.invalidate()
                }
            }
        } else {
            manager.skinType = type
            val skinViewMap = manager.skinViews
            // The old mapping is dropped before the TYPE_NONE check, so switching to none leaves
            // no skin view registered for this owner.
            skinViewMap.remove(owner.hashCode())
            if (manager.skinType == ManualSkinType.TYPE_NONE) {
                //背景为 默认皮肤，移除掉已有皮肤
                if (view.children.count()!=0) {
                    view.removeAllViews()
                    NoteLoggers.untitledLogger.log(Log.WARN, "ManualSkinManager", "removeAllViews ")
                }
                return
            }
            // The inflated layout holds all three candidate views, and the type decides which one
            // is used.
            val layoutSkin: View = inflater.inflate(R.layout.layout_skin_view, null)
            view.removeAllViews()

            var newSkinView: AbsManualSkinView? = null
            when (type) {
                ManualSkinType.TYPE_LINE -> {
                    newSkinView = layoutSkin!!.findViewById(R.id.skin_view_horizon_line)
                }
                ManualSkinType.TYPE_GRID_LINE -> {
                    newSkinView = layoutSkin!!.findViewById(R.id.skin_view_grid_line)
                }
                ManualSkinType.TYPE_GRID_DOT -> {
                    newSkinView = layoutSkin!!.findViewById(R.id.skin_view_grid_dot)
                }
                else -> {}
            }
            // Any type other than the three listed leaves newSkinView null. At that point the host
            // has already been cleared and the owner's mapping removed, so no skin is shown.
            if (newSkinView == null) {
                NoteLoggers.untitledLogger.log(Log.WARN, "ManualSkinManager", "changeSkinType, newSkinView is null. type:${type}")
                return
            } else {
                skinViewMap[owner.hashCode()] = newSkinView
            }

            newSkinView.visibility = View.VISIBLE
            // A View can have only one parent, so the candidate is detached from the inflated
            // layout (with its siblings) before addView. Without this, addView would throw
            // IllegalStateException.
            if (newSkinView.parent is ViewGroup) {
                (newSkinView.parent as ViewGroup).removeAllViews()
            }
            // The listener is attached before the view joins the host, so it receives layout
            // changes from the first pass onward, carrying the same offset, share-image, title and
            // padding arguments.
            newSkinView.addOnLayoutChangeListener(
                SkinLayoutListener(
                    newSkinView,
                    owner,
                    offsetY,
                    isShareImg,
                    titleDiff,
                    isShowPadding
                )
            )
            view.addView(
                    newSkinView,
                    ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    )
            )

            // Replaces MATCH_PARENT with the host's current pixel height. If the host has not been
            // laid out yet, that height is 0.
            if (forceUpdateHeight) {
                val lp = newSkinView.layoutParams
                lp.height = view.height
                newSkinView.layoutParams = lp
            }
        }
    }

    /**
     * getCurrentManualSkinManager may create a registry here only for it to be removed a few lines
     * later. All four ManualSkinCache maps are keyed by the same owner hash as the registry.
     */
    fun destroyManualSkinView(owner: LifecycleOwner?) {
        if (owner == null) {
            return
        }
        val manager = getCurrentManualSkinManager(owner)
        val hash = owner.hashCode()
        ManualSkinCache.offsetYMap.remove(hash)
        ManualSkinCache.shareImgMap.remove(hash)
        ManualSkinCache.titleDiffMap.remove(hash)
        ManualSkinCache.showPaddingMap.remove(hash)
        manager.skinViews.remove(owner.hashCode())
        mSkinViewManagerMap.remove(owner.hashCode())
    }

    /**
     * 更新 手动皮肤 位置
     */
    @JvmStatic
    fun updateManualSkinPath(owner: LifecycleOwner?, offsetY: Float) {
        if (owner == null) {
            return
        }
        val manager = getCurrentManualSkinManager(owner)
        val skinView = manager.getSkinView(owner)
        if (skinView != null) {
            // The value cached for this owner by ManualSkinCache.getOffsetY, or 0f when none is
            // cached, is passed as the previous value along with the new offsetY.
            val textColor = ManualSkinCache.getOffsetY(owner)
            val oldTextColor = textColor?.toFloat() ?: 0f
            skinView.updateTextColorAndScrollY(owner, oldTextColor, offsetY, false, 0)
            skinView.invalidate()
        }
    }

    /**
     * 根据皮肤类型更新各层背景的显示状态和颜色
     */
    @JvmStatic
    fun updateSkinViewState(
        type: Int,
        topCloth: View?,
        backCloth: View?,
        backGround: View?,
        topClothColor: Int = 0,
        backgroundColor: Int = 0,
        backClothColor: Int = 0
    ) {
        // Type 0 shows all three layers, colours both cloths and makes the background transparent.
        // Type 1 hides the back cloth and colours the background. Type 2 shows only the top cloth.
        // Hidden layers are also made transparent, and any other type changes nothing.
        when (type) {
            0 -> {
                backCloth?.visibility = View.VISIBLE
                topCloth?.visibility = View.VISIBLE
                backGround?.visibility = View.VISIBLE

                backCloth?.setBackgroundColor(backClothColor)
                topCloth?.setBackgroundColor(topClothColor)
                backGround?.setBackgroundColor(Color.TRANSPARENT)
            }
            1 -> {
                backGround?.visibility = View.VISIBLE
                backCloth?.visibility = View.GONE
                topCloth?.visibility = View.VISIBLE

                topCloth?.setBackgroundColor(topClothColor)
                backGround?.setBackgroundColor(backgroundColor)
                backCloth?.setBackgroundColor(Color.TRANSPARENT)
            }
            2 -> {
                backGround?.visibility = View.GONE
                backCloth?.visibility = View.GONE
                topCloth?.visibility = View.VISIBLE

                topCloth?.setBackgroundColor(topClothColor)
                backGround?.setBackgroundColor(Color.TRANSPARENT)
                backCloth?.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    /**
     * Reads the stored JSON for this id under the device condition for the given fold state. A
     * missing record or a parse failure (logged) both return null.
     */
    @WorkerThread
    fun getSkin(id: String, isUnfolding: Boolean): Skin? {
        var skin: Skin? = null
        val data = getMSkinRepository().getSkin(id, DeviceUtil.getDeviceCondition(isUnfolding))
        try {
            if (data != null) {
                skin = Gson().fromJson<Skin>(data, Skin::class.java)
            }
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.error("SkinParser", "parser : ${e.message}")
        }
        return skin
    }

    @WorkerThread
    override fun getCardConfiguration(skinId: String, isUnfolding: Boolean): Skin.Card? {
        val skin = getSkin(skinId, isUnfolding)
        val card = skin?.card
        return card ?: getEmbedCardConfiguration(skinId)
    }

    @WorkerThread
    fun getSharePageContentBackground(
        skinId: String,
        isUnfolding: Boolean
    ): Skin.SharePage.Background? {
        // The order here is the reverse of the card lookup: the embedded background wins, and the
        // stored skin is read only when there is no embedded one.
        val embedBackground = getEmbedSkinBySkinId(skinId)?.sharePage?.background
        return embedBackground ?: getSkin(skinId, isUnfolding)?.sharePage?.background
    }

    @WorkerThread
    fun getEmbedCardConfiguration(skinId: String?): Skin.Card? {
        val skin: Skin? = getEmbedSkinBySkinId(skinId)
        return skin?.card
    }

    override fun getEditPageConfiguration(
        activity: Activity?,
        skinId: String,
        block: (Skin.EditPage?) -> Unit
    ) {
        if (activity == null) {
            return
        }
        // Lookup order on the disk IO executor: embedded skin, then stored skin for the activity's
        // fold state, then the embedded default. The last step expects an embedded entry for the
        // resolved default id, because !! throws otherwise. The result is delivered to block on
        // the UI thread.
        AppExecutors.getInstance().executeCommandInDiskIO {
            val editPage = getEmbedSkinBySkinId(skinId)?.editPage
                ?: getSkin(skinId, ResponsiveUiHelper2.isUnfolded(activity))?.editPage
                ?: getEmbedSkinBySkinId("color_skin_white")!!.editPage
            activity.runOnUiThread {
                block(editPage)
            }
        }
    }

    /**
     * Same order as getEditPageConfiguration, but the caller suspends while the stored skin is
     * read on Dispatchers.IO, and a missing default yields null instead of throwing.
     */
    suspend fun getEditPage(
        scope: CoroutineScope,
        skinId: String,
        isUnfolding: Boolean
    ): Skin.EditPage? {
        var embedSkinEditPage = getEmbedSkinBySkinId(skinId)?.editPage
        embedSkinEditPage?.let { editPage -> return editPage }
        val asyncEditPage = scope.async(Dispatchers.IO) {
            getSkin(skinId, isUnfolding)?.editPage
        }.await()
        asyncEditPage?.let { editPage -> return editPage }
        embedSkinEditPage = getEmbedSkinBySkinId("color_skin_white")?.editPage
        return embedSkinEditPage
    }

    /**
     * In dark mode, a null, empty or "color_skin_white" id resolves to "color_skin_black". In
     * light mode the id is used unchanged, so for example "color_skin_white" finds the white
     * embedded skin.
     */
    private fun getEmbedSkinBySkinId(skinID: String?): Skin? {
        val skinId = if (TextUtils.isEmpty(skinID) || skinID == "color_skin_white") {
            val isInDarkMode = DarkModeUtil.isDarkMode(MyAppUtil.getContext())
            if (isInDarkMode) {
                "color_skin_black"
            } else {
                skinID
            }
        } else {
            skinID
        }
        return embedSkins[skinId]
    }

    /**
     * Decided only by length: a 7-character value counts as a pure colour, while a 10-character
     * one does not.
     */
    fun isPureColor(bgColor: String): Boolean {
        return bgColor.length <= 9
    }

    fun getSkinBasePath() = mSkinPath

    /**
     * Relative form built from the current device type, for example
     * "/skin/abc/<deviceType>/<skinSize>/". getSkinPath builds the absolute form from mSkinPath.
     */
    fun getSkinRelativePath(skinId: String): String {
        val sizeName = DeviceUtil.getDeviceType()
        val separator = File.separator
        return "${separator}skin$separator$skinId${separator}${sizeName}$separator${SkinResources.skinSize}$separator"
    }

    fun getSkinPath(skinId: String, condition: String): String {
        // An empty condition falls back to the current device type instead of parsing.
        val sizeName = if (condition.isNotEmpty()) {
            DeviceUtil.parseDeviceType(condition)
        } else {
            DeviceUtil.getDeviceType()
        }
        val separator = File.separator
        return "$mSkinPath$skinId$separator$sizeName$separator${SkinResources.skinSize}$separator"
    }

    /**
     * 如果选择不是默认的皮肤
     */
    @JvmStatic
    fun isSkinValid(skinId: String?): Boolean {
        // The white default is never valid. Otherwise only ids in the image or colour lists count,
        // so manual and downloaded skin ids return false.
        return if (skinId == "color_skin_white") {
            false
        } else if (SkinData.getImageList().contains(skinId) || SkinData.getColorList()
                .contains(skinId)
        ) {
            true
        } else {
            false
        }

    }

    @JvmStatic
    fun isEmbedSkin(skinId: String?): Boolean {
        var isEmbedSkin = false
        // Image, colour and manual ids count as embedded, and so do null or empty ids.
        if (SkinData.getImageList().contains(skinId) || SkinData.getColorList().contains(skinId)
            || (skinId != null && SkinData.isManualSkin(skinId)) || TextUtils.isEmpty(skinId)
        ) {
            isEmbedSkin = true
        }
        return isEmbedSkin
    }

    fun isSkinBgPure(skinId: String): Boolean {
        return SkinData.isColorSkin(skinId) || SkinData.isManualSkin(skinId)
    }

    fun getSkinSummary(id: String, condition: String): SkinSummary? {
        return getMSkinRepository().getSkinSummary(id, condition)
    }

    fun saveSkin(id: String, condition: String, content: String) {
        getMSkinRepository().saveSkin(id, condition, content)
    }

    /**
     * postValue can be called from any thread. Several posts made before the main thread runs may
     * deliver only the last one.
     */
    fun updateSkinList(data: List<SkinSummary>) {
        mutableLiveData.postValue(data)
    }

    fun getSkinList(isUnfolding: Boolean): LiveData<List<SkinSummary>> {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "SkinManager getSkinList isUnfolding :$isUnfolding")
        val condition = DeviceUtil.getDeviceCondition(isUnfolding)
        val skins = getMSkinRepository().getSkins(condition)
        // Each time the repository emits summaries for the condition, they are merged with
        // embedded skins. Every caller gets the same shared LiveData back.
        return skins.switchMap { skinSummaries ->
            buildSkinListLiveData(skinSummaries)
        }
    }

    fun getSkinListData(): MutableLiveData<List<SkinSummary>> {
        return mutableLiveData
    }

    fun downSkinList() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "downSkinList")
        // No list fetch is started when the isTalkBackAccessibility check returns true.
        if (c.skinRepo.isTalkBackAccessibility(MyAppUtil.getContext())) {
            return
        }
        val baseUrl: String = if (IS_SKIN_ONLINE) {
            c.skinRepo.baseUrl
        } else {
            NoteDownloader.getBaseUrl()
        }
        getMDownloader().fetchSummaryList(baseUrl)
    }

    fun getSkinDownloadingList(): Set<SkinSummary> {
        return getMDownloader().getDownloadingSkin()
    }

    fun getSkinDownList(): HashMap<SkinSummary, Int> {
        return getMDownloader().getDownList()
    }

    fun isSkinDownload(skinId: String, isUnfolding: Boolean): Boolean {
        val condition = DeviceUtil.getDeviceCondition(isUnfolding)
        return getSkinSummary(skinId, condition)?.hasDetail() ?: false
    }

    @WorkerThread
    @JvmOverloads
    fun downSkin(skinID: String?, callback: RequestCallback<Skin>? = null) {
        // Uses the folded condition (false). Null ids, unknown ids, embedded skins and skins that
        // already have detail are skipped.
        skinID?.let {
            val condition = DeviceUtil.getDeviceCondition(false)
            val skinSummary = getSkinSummary(it, condition)
            if (skinSummary != null && !isEmbedSkin(it) && !skinSummary.hasDetail()) {
                downSkin(skinSummary, callback, false)
            }
        }
    }

    /**
     * Downloads the summary's own condition first. On a "foldScreen" device it also queues the
     * other conditions.
     */
    fun downSkin(skinSummary: SkinSummary, callback: RequestCallback<Skin>?, isUnfolding: Boolean) {
        getMDownloader().downloadSkin(skinSummary, buildSkinZipFilePath(skinSummary), callback, isUnfolding)
        //折叠屏同时下载其他条件下的皮肤
        if (DeviceUtil.getDeviceType() == "foldScreen") {
            downExtraSkin(skinSummary)
        }
    }

    private fun downExtraSkin(skin: SkinSummary) {
        val extraCondition = DeviceUtil.getDeviceConditions()
        for (condition in extraCondition) {
            // The summary's own condition is skipped so it is not downloaded twice, and each other
            // condition runs as a separate disk IO task.
            if (condition != skin.condition) {
                AppExecutors.getInstance().executeCommandInDiskIO {
                    downExtraSkinForCondition(skin, condition)
                }
            }
        }
    }

    /**
     * 内置皮肤在前，数据库中的皮肤在后，组成皮肤列表
     */
    fun buildSkinListLiveData(skinList: List<SkinSummary>): LiveData<List<SkinSummary>> {
        // Embedded summaries come first. Repository summaries are appended only when skin settings
        // are supported and the device is not a tablet. setValue requires the main thread, which
        // is where switchMap runs this.
        val skinLists = mutableListOf<SkinSummary>()
        skinLists.addAll(embedSkinSummaries)
        if (c.skinRepo.isSupportSkinSettings && !isDevicePad())
            skinLists.addAll(skinList)
        mutableLiveData.value = skinLists
        return mutableLiveData
    }

    @JvmStatic
    fun createDownloader(): NoteDownloader {
        return NoteDownloader.getInstance(MyAppUtil.getContext())
    }

    private fun getMDownloader() = mDownloader

    /**
     * True when the repository holds any summary under any condition.
     */
    private fun hasRemoteSkinList(): Boolean {
        val list = getMSkinRepository().getSkins()
        return !list.isNullOrEmpty()
    }

    @JvmStatic
    fun createSkinRepository(): SkinRepository {
        return SkinRepository()
    }

    private fun getMSkinRepository(): SkinRepository {
        return mSkinRepository
    }

    /**
     * 手动皮肤管理器
     * @description 管理手动皮肤在生命周期感知下的多实例问题
     */
    @VisibleForTesting
    fun getCurrentManualSkinManager(owner: LifecycleOwner): SkinViewRegistry {
        // Get-or-create: the first call for an owner stores a new SkinViewRegistry, and later
        // calls with an equal hashCode reuse it.
        val hashCode = owner.hashCode()
        return mSkinViewManagerMap[hashCode] ?: SkinViewRegistry().also {
            mSkinViewManagerMap[hashCode] = it
        }
    }

    fun setManualSkinViewGone(owner: LifecycleOwner?) {
        if (owner == null) {
            return
        }
        val manager = getCurrentManualSkinManager(owner)
        // Only hides the view. It stays registered and attached, so a later changeManualSkinType
        // call with the same type updates it without making it visible again.
        val skinView = manager.getSkinView(owner)
        skinView?.visibility = View.GONE
    }

    /**
     * 判断设备是否为平板
     */
    fun isDevicePad(): Boolean = OplusFeatureConfigManagerProxy.isTablet()

    fun resetSkin(skinId: String) {
        // When no list has been set yet, nothing happens. Otherwise the matching summaries are
        // changed in place, so their detail reads "" and isSkinDownload can report false, and the
        // same list is posted again.
        val value = mutableLiveData.value
        value?.let{ skinList ->
            skinList.forEach { skinSummary ->
                if (skinId == skinSummary.id) {
                    skinSummary.detail = ""
                }
            }
            updateSkinList(skinList)
        }
    }

    /**
     * 列表中是否有手动皮肤更新
     */
    fun hasNewManualDownloadSkin(): Boolean {
        // An empty set returns false and leaves the remembered value unchanged. Otherwise the
        // result is true only when the joined set differs from the last remembered one. For
        // example, {5, 7} twice in a row gives true on the first call and false on the second.
        val downHashSet = getMDownloader().getNewDownManualSkinHashCodeSet()
        if(downHashSet.size == 0) {
            return false
        }
        val hasNewSkin = downHashSet.toSet().joinToString() !=
                mLastDownloadListHash
        mLastDownloadListHash = downHashSet.toSet().joinToString()
        return hasNewSkin
    }

    fun addSkinList(list: List<SkinSummary>, deviceType: String) {
        getMSkinRepository().addSkinList(list, deviceType)
    }

    /**
     * Attaches a new callback to a skin download that is already in progress, such as after the
     * original listener's screen was recreated.
     */
    fun reattachDownloadingListener(skinSummary: SkinSummary, callback: RequestCallback<Skin>?) {
        getMDownloader().attachListener(skinSummary, callback)
    }
}
