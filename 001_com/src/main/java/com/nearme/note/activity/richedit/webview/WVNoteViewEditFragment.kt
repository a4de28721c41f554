package com.nearme.note.activity.richedit.webview

import com.nearme.note.activity.richedit.coverpaint.getAsrAttachmentPath
import com.nearme.note.activity.richedit.coverpaint.hasThirdLog
import com.nearme.note.activity.richedit.coverpaint.getCardTipsContent
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.Choreographer
import android.view.DragAndDropPermissions
import android.view.DragEvent
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.PathInterpolator
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.a0
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.MainThread
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.core.a_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.location.m
import androidx.core.text.TextUtilsCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.postDelayed
import androidx.core.view.updateLayoutParams
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.whenStarted
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.common.helper.fragment.isEditMode
import app.common.ui.ext.isImeSuppressed
import app.common.util.ext.MessageBuilder
import app.common.util.fragment.isViewModeRequired
import app.common.util.ui.ImeStateHelper
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.dialog.COUIRotatingDialogBuilder
import com.garberex.appcompat.panel.COUIBottomSheetBehavior
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.garberex.appcompat.snackbar.COUISnackBar
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.garberex.appcompat.toolbar.COUIToolbar
import com.garberex.appcompat.vibrateutil.VibrateUtils
import com.garberex.responsiveui.config.ResponsiveUIConfig
import com.garberex.responsiveui.config.UIConfig
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.heytap.cloud.sdk.base.SdkUtils
import com.heytap.cloud.sdk.base.b
import com.heytap.tbl.webkit.TBLSdk
import com.heytap.tbl.webkit.WebView
import com.ixlalor.note.R
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.edit.MediaUtils
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.activity.edit.SaveImageAndShare
import com.nearme.note.activity.edit.ShareImageHorizontalScrollActivity
import com.nearme.note.activity.notebook.NoteBookViewModel
import com.nearme.note.activity.richedit.CheckPermissionHelper
import com.nearme.note.activity.richedit.ContentFrameLayout
import com.nearme.note.activity.richedit.DragCallback
import com.nearme.note.activity.richedit.NoteDetailMaskHelper
import com.nearme.note.activity.richedit.NoteDetailSkinWindow
import com.nearme.note.activity.richedit.NoteViewEditAudioPlayViewModel
import com.nearme.note.activity.richedit.NoteViewEditFakeCurrentScreenHelper
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.NoteViewRichEditViewModel
import com.nearme.note.activity.richedit.NoteWatcherItem
import com.nearme.note.activity.richedit.OpenFullPageHelper
import com.nearme.note.activity.richedit.PaintNoteStatisticsHelper
import com.nearme.note.activity.richedit.PocketStudioWrapper
import com.nearme.note.activity.richedit.QuickNoteViewRichEditActivity
import com.nearme.note.activity.richedit.RichDataClipboardManager
import com.nearme.note.activity.richedit.RichDataHelper
import com.nearme.note.activity.richedit.RichNoteSaveTransitionHelper
import com.nearme.note.activity.richedit.ShareIntentInterceptor
import com.nearme.note.activity.richedit.SplitScreenDataSyncManager
import com.nearme.note.activity.richedit.SplitScreenHelper
import com.nearme.note.activity.richedit.SplitScreenWatcher
import com.nearme.note.activity.richedit.SummaryControllerInterface
import com.nearme.note.activity.richedit.ToolbarMenuItemHelper
import com.nearme.note.activity.richedit.ToolbarMenuItemHelper.Companion.updateLargeImgMenu
import com.nearme.note.activity.richedit.ToolbarMenuItemHelper.Companion.updateRedoUndoVisible
import com.nearme.note.activity.richedit.UiMode
import com.nearme.note.activity.richedit.UrlContentGetter
import com.nearme.note.activity.richedit.aigc.AIGCShareHelper
import com.nearme.note.activity.richedit.aigc.AIGCTextParser
import com.nearme.note.activity.richedit.aigc.NoteViewEditAigcTextHelper
import com.nearme.note.activity.richedit.aigcsummary.AIGCSummaryController
import com.nearme.note.activity.richedit.coverpaint.CoverPaintFragmentRunnable
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.RichDataMapFunction
import com.nearme.note.activity.richedit.entity.findFirstIdentifyVoiceItem
import com.nearme.note.activity.richedit.entity.findFirstIdentifyVoiceItemIndex
import com.nearme.note.activity.richedit.entity.findSpeechAudioItem
import com.nearme.note.activity.richedit.entity.findSpeechAudioItemIndex
import com.nearme.note.activity.richedit.entity.findVoiceItem
import com.nearme.note.activity.richedit.entity.getContentCount
import com.nearme.note.activity.richedit.entity.isDeleted
import com.nearme.note.activity.richedit.entity.isEmpty
import com.nearme.note.activity.richedit.entity.isEmptyWithoutCover
import com.nearme.note.activity.richedit.entity.reachImageLimit
import com.nearme.note.activity.richedit.h5Share.NoteH5ShareManager
import com.nearme.note.activity.richedit.h5Share.UploadNotificationHelper
import com.nearme.note.activity.richedit.h5Share.bean.H5ShareData
import com.nearme.note.activity.richedit.h5Share.bean.ShareUrlData
import com.nearme.note.activity.richedit.h5Share.utils.ProgressDialogUtil
import com.nearme.note.activity.richedit.search.DeferredInvoker
import com.nearme.note.activity.richedit.thirdlog.NoteBinder
import com.nearme.note.activity.richedit.thirdlog.RetryCounter
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailFragment
import com.nearme.note.activity.richedit.thirdlog.ThirdLogSummaryController
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.appwidget.notewidget.NoteAppWidgetViewModel
import com.nearme.note.common.hasAudioOriginalTipsNotShow
import com.nearme.note.common.hasSpeechAudioTipsNotShow
import com.nearme.note.common.setAudioOriginalTipsShow
import com.nearme.note.common.setCallContentTipsFlagEnable
import com.nearme.note.db.DeleteFolderCacheHolder
import com.nearme.note.db.NoteExternalCallPresenter
import com.nearme.note.db.TodoProviderHelper
import com.nearme.note.encrypt.EncryptedActivityResultProcessor
import com.nearme.note.export.ExportModelWrapper
import com.nearme.note.export.ExportPdfActivity
import com.nearme.note.external.GlideThumbManager
import com.nearme.note.external.OcrScannerManager
import com.nearme.note.external.action.ExternalActionHelper
import com.nearme.note.external.action.ExternalFileStatisticUtils
import com.nearme.note.external.result.impl.DragImageResultHandler
import com.nearme.note.external.result.impl.NewPaintResultHandler
import com.nearme.note.external.result.impl.ResultHandlerManager
import com.nearme.note.guide.GuideTipManager
import com.nearme.note.guide.GuideTipUtils
import com.nearme.note.logic.ThumbFileManager
import com.nearme.note.main.ActivitySharedViewModel
import com.nearme.note.main.BaseFragment
import com.nearme.note.main.MainActivity
import com.nearme.note.main.UIConfigMonitor
import com.nearme.note.manager.AiPaintAttachmentInsertManager
import com.nearme.note.manager.KitPanelStateManager
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.model.findLrcPathByAudio
import com.nearme.note.model.findNoteListShowImage
import com.nearme.note.newpaint.NewPaintPresenter
import com.nearme.note.newpaint.NewPaintScaleUtils
import com.nearme.note.newpaint.OnPaintChangedListener
import com.nearme.note.newpaint.SavePaintHelper
import com.nearme.note.ocr.OcrConverterActivity
import com.nearme.note.paint.CropActivity
import com.nearme.note.paint.CurrentPen
import com.nearme.note.paint.PaintAsyncUpdateManager
import com.nearme.note.paint.ToolKitHelper
import com.nearme.note.paint.coverdoodle.CoverDoodleLifeCycler
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.paint.coverdoodle.CoverScaleRatio
import com.nearme.note.paint.popup.NotePaintLongPressPopupWindow
import com.nearme.note.past.ClipBoardNotePastManager
import com.nearme.note.past.PastUtilHelper
import com.nearme.note.reddot.RedDotManager
import com.nearme.note.remind.RemindDialogWrapper
import com.nearme.note.setting.SettingsActivity
import com.nearme.note.skin.SkinBoardDialog
import com.nearme.note.skin.SkinData
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.skin.renderer.EditPageSkinRenderer
import com.nearme.note.speech.SpeechRecorderFragment
import com.nearme.note.speech.utils.AudioFileUtil
import com.nearme.note.speech.utils.PresetNoteSpeechUtils
import com.nearme.note.speech.utils.SpeechStatisticsUtils
import com.nearme.note.thirdlog.AigcSPUtilHelper
import com.nearme.note.thirdlog.CombinedCardHelper
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.nearme.note.thirdlog.service.NoteH5ShareService
import com.nearme.note.util.AddonWrapper
import com.nearme.note.util.AlertDialogHelper
import com.nearme.note.util.BitmapUtil
import com.nearme.note.util.InsertBatchImageUtils
import com.nearme.note.util.CheckNextAlarmUtils
import com.nearme.note.util.ClickUtils
import com.nearme.note.util.CloudSyncTrigger
import com.nearme.note.util.CommonPermissionUtils
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.DarkModeUtil
import com.nearme.note.util.DataStatisticsHelper
import com.nearme.note.util.DebounceHelper
import com.nearme.note.util.DeleteSoundUtils
import com.nearme.note.util.DialogUtils
import com.nearme.note.util.DisEnableToastItemUtils
import com.nearme.note.util.EnvirStateUtils
import com.nearme.note.util.EventData
import com.nearme.note.util.FileUtil
import com.nearme.note.util.FlexibleWindowUtils
import com.nearme.note.util.ForwardEventHelper
import com.nearme.note.util.Injector
import com.nearme.note.util.InsertBatchAttachmentHelper
import com.nearme.note.util.IntentParamsUtil
import com.nearme.note.util.LinearmotorVibratorProxy
import com.nearme.note.util.MultiClickFilter
import com.nearme.note.util.NavigateUtils
import com.nearme.note.util.NetworkUtils
import com.nearme.note.util.PaintViewThemeUtils
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.util.ResourceUtils
import com.nearme.note.util.SafeServiceUtils
import com.nearme.note.util.ScreenUtil
import com.nearme.note.util.SeamlessAnimationHelper
import com.nearme.note.util.SortRule
import com.nearme.note.util.SplitScreenUtil
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.StatusBarUtil
import com.nearme.note.util.SuperLinkPopWindowFactory
import com.nearme.note.util.TextColorUtils
import com.nearme.note.util.WaterMark
import com.nearme.note.util.filesDirAbsolutePath
import com.nearme.note.util.notNullAndExists
import com.nearme.note.util.postValueSafe
import com.nearme.note.view.DispatchTouchEventFrameLayout
import com.nearme.note.view.EditCompleteTextButton
import com.nearme.note.view.NoteCOUIBottomSheetDialogFragment
import com.nearme.note.view.NoteCouiToolBar
import com.nearme.note.view.helper.NavigationAnimatorHelper
import com.nearme.note.view.helper.UiHelper
import com.oplus.cloud.utils.PrefUtils
import com.oplus.note.NoteFileProvider
import com.oplus.note.ai_extract.ai_paint.AiPaintManager
import com.oplus.note.ai_extract.cutout.CutoutActivity
import com.oplus.note.ai_extract.enhance_pic.EnhancePicActivity
import com.oplus.note.ai_extract.manager.AIExtractManager
import com.oplus.note.ai_extract.manager.IAIExtractTextListener
import com.oplus.note.ai_extract.ui.SuperTextPaint.BitmapBinder2
import com.oplus.note.ai_extract.ui.SuperTextPaint.SuperTextActivity
import com.oplus.note.aigc.manager.AIGCSupportManager
import com.oplus.note.aigc.model.AIGCState
import com.oplus.note.asr.SpeechAgentFactory
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.common.utils.AppFeatureHelper
import com.oplus.note.data.CardSchedule
import com.oplus.note.data.CombinedCard
import com.oplus.note.data.Entities
import com.oplus.note.databinding.TableBoldPanelBinding
import com.oplus.note.databinding.TableColorPanelBinding
import com.oplus.note.databinding.TableItalicPanelBinding
import com.oplus.note.databinding.TableStrikethroughPanelBinding
import com.oplus.note.databinding.TableUnderlinePanelBinding
import com.oplus.note.downloader.api.DoodleManager
import com.oplus.note.edgeToEdge.EdgeToEdgeInsetsCallback
import com.oplus.note.lang.UriFileHelper


import com.oplus.note.logger.Logger2
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.logger.NoteLoggers.logger
import com.oplus.note.logger.internal.LogRecord2
import com.oplus.note.market.MarketHelper
import com.oplus.note.market.MarketManager
import com.oplus.note.module.ModuleRegistry
import com.oplus.note.module.api.editor.EditorModule
import com.oplus.note.module.api.preview.PreviewModuleApi
import com.oplus.note.notebook.ChosenFolderInfo
import com.oplus.note.notebook.EncryptedItemHelper
import com.oplus.note.notebook.FolderDialogController
import com.oplus.note.notebook.NotebookAgentFactory
import com.oplus.note.notebook.NotebookEncryptAgent
import com.oplus.note.notebook.WindowSecureHelper
import com.oplus.note.os.ResponsiveUiHelper2
import com.oplus.note.osdk.proxy.MultiWindowAllowance
import com.oplus.note.osdk.proxy.MultiWindowTriggerProxy
import com.oplus.note.osdk.proxy.NoteOsdkProxyS
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.osdk.proxy.OplusFontManagerProxy
import com.oplus.note.osdk.proxy.OplusInputMethodManagerProxy
import com.oplus.note.osdk.proxy.OplusViewSeamlessProxy
import com.oplus.note.osdk.proxy.FlexibleWindowHelper
import com.oplus.note.osdk.proxy.SeamlessAnimationObserver
import com.oplus.note.permission.PermissionManager
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.CommonExtra
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.PaintInfoEntity
import com.oplus.note.repo.note.entity.PaintTypeEntity
import com.oplus.note.repo.note.entity.Picture
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.entity.SubAttachment
import com.oplus.note.repo.note.util.NoteFeatureUtil
import com.oplus.note.repo.skin.bean.Skin
import com.oplus.note.speech.wrapper.guide.helper.VoiceInputGuideHelper
import com.oplus.note.speech.wrapper.top.guide.PermissionCallback
import com.oplus.note.speech.wrapper.top.guide.SpeechGuide
import com.oplus.note.statistic.SpecifyNotebookStatistic
import com.oplus.note.superlink.LinkType
import com.oplus.note.superlink.safeToInt
import com.oplus.note.touchshare.share.ShareHolder
import com.oplus.note.touchshare.share.TouchShareManager
import com.oplus.note.touchshare.share.TouchShareManager.ShareDataCallback
import com.oplus.note.util.encryptnote.EncryptHelper
import com.oplus.note.utils.ControlledRunner
import com.oplus.note.utils.DateFormatUtils
import com.oplus.note.utils.FocusViewHelper
import com.oplus.note.utils.LanguageUtils2
import com.oplus.note.utils.MediaFileUtils
import com.oplus.note.utils.PCConnectStateUtil
import com.oplus.note.utils.ShareUtil
import com.oplus.note.utils.SysDragManager
import com.oplus.note.utils.ToastUtils2
import com.oplus.note.view.bubbletips.BubbleTipManager
import com.oplus.note.view.bubbletips.CallContentTipsManager
import com.oplus.note.view.dialog.DelayDialogRunner
import com.oplus.note.view.dialog.DelayDialogRunnerFactory
import com.oplus.note.view.dialog.WindowAttachCallback
import com.oplus.note.view.floatingmenu.FloatingMenuItem
import com.oplus.note.view.floatingmenu.FloatingMenuPopup
import com.oplus.note.view.floatingmenu.NoteFloatingToolbarManager
import com.oplus.note.view.snackbar.SnackBarHelper
import com.oplus.note.view.snackbar.SnackBarParams
import com.oplus.notes.aikit.manager.AiKitSupportManager
import com.oplus.notes.webview.cache.api.WebViewProxyCacheApi
import com.oplus.notes.webview.container.api.AttachFile
import com.oplus.notes.webview.container.api.BlockClipData
import com.oplus.notes.webview.container.api.BlockShareData
import com.oplus.notes.webview.container.api.ImageInfo
import com.oplus.notes.webview.container.api.InputContent
import com.oplus.notes.webview.container.api.NodeRect
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.notes.webview.container.api.SelectionInfo
import com.oplus.notes.webview.container.api.UndoManager2
import com.oplus.notes.webview.container.api.WebViewContainerCallback
import com.oplus.notes.webview.container.api.touchevent.DispatchTouchListener
import com.oplus.notes.webview.container.web.BounceLayout
import com.oplus.notes.webview.container.web.KeyComboFactory
import com.oplus.notes.webview.container.web.WVJBWebView
import com.oplus.notes.webview.data.BasicCssParams
import com.oplus.notes.webview.data.clipboard.PasteAttach
import com.oplus.notes.webview.data.clipboard.PasteResult
import com.oplus.pantanal.seedling.file.FileShareHelper
import com.oplus.richtext.core.utils.RichUiHelper
import com.oplus.richtext.core.utils.TodoStatusReporter
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.RichTextToolPanelViewModel
import com.oplus.richtext.editor.RichTextToolPanelViewModel.TextColorPicker
import com.oplus.richtext.editor.TableColorToolPanelViewModel
import com.oplus.richtext.editor.BucketPanelViewModel
import com.oplus.richtext.editor.databinding.BucketPanelBinding
import com.oplus.richtext.editor.databinding.RichTextToolPanelBinding
import com.oplus.richtext.editor.databinding.TableColorToolPanelBinding
import com.oplus.richtext.editor.factory.SkinFloatStore
import com.oplus.richtext.editor.utils.LinkTypeResolver
import com.oplus.richtext.editor.utils.OplusTrackReporter
import com.oplus.richtext.editor.utils.ToolbarShowHelper
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.EditorActionListener
import com.oplus.richtext.editor.view.RichTextCommands
import com.oplus.richtext.editor.view.StateChangeListener
import com.oplus.richtext.editor.view.TableColorListener
import com.oplus.richtext.editor.view.TextStyleListener
import com.oplus.richtext.editor.view.focus.FocusInfoLogger
import com.oplus.richtext.editor.view.toolbar.ToolbarState
import com.oplus.richtext.editor.view.toolbar.content.AbstractToolbarContent
import com.oplus.richtext.editor.view.toolbar.content.AigcToolbarContent
import com.oplus.richtext.editor.view.toolbar.content.TraditionToolbarController
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import com.oplus.richtext.editor.view.toolbar.editor.TableColorToolPanel
import com.oplus.richtext.editor.view.toolbar.editor.TableToolPanel
import com.oplus.richtext.editor.view.toolbar.editor.ToolbarExtraView
import com.oplus.richtext.editor.view.toolbar.editor.ToolbarPopupMenu
import com.oplus.richtext.editor.view.toolbar.itemview.ItemView
import com.oplus.richtext.editor.view.toolbar.itemview.ScanItem
import com.oplus.richtext.editor.view.toolbar.popup.TableColorPopupWindow
import com.oplus.richtext.editor.view.toolbar.view.AbsToolbarView
import com.oplus.richtext.editor.view.toolbar.view.TraditionToolbarView
import com.oplus.richtext.editor.view.widget.EditActionListener
import com.oplus.statistics.OplusTrack
import com.oplus.support.dmp.aiask.utils.AIAskUtils
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import com.valberen.vfxsdk.doodleengine.stylusapi.FingerTouchListener
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImagesError
import com.valberen.vfxsdk.doodleengine.stylusapi.UpdateImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.UpdateImageError
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitView
import com.valberen.vfxsdk.doodleengine.util.dp2px
import com.valberen.vfxsdk.doodleengine.util.px2dp
import common.log.util.LogHelper
import common.util.helper.PathJoiner
import common.util.helper.mode.FragmentModeHelper
import common.util.ui.fragment.isUIRestricted
import util.MessageFormatter
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Calendar
import java.util.LinkedHashSet
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import java.util.regex.Pattern
import kotlin.Lazy
import kotlin.Pair
import kotlin.Unit
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import notes.common.util.ext.isAttached
import org.json.JSONObject
import outlined.text.helper.IdGenerator
import outlined.text.helper.logformat.ListLogHelper
import outlined.text.helper.logformat.ThrowableUtils
import shared.outline.helper.fragment.FragmentStateChecks

/**
 * 新富文本NoteView编辑Fragment
 */
@SuppressLint("NotifyDataSetChanged", "RestrictedApi", "ClickableViewAccessibility")
@Suppress(
    names = [
        "TooManyFunctions",
        "LongMethod",
        "LargeClass",
        "CyclomaticComplexMethod"
    ]
)
open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener, WebViewContainerCallback {

    /**
    * 在 IO 线程解析 touch share 的背景色，然后发起图片分享
    */
    internal suspend fun requestShareData(callback: ShareDataCallback<RichNoteWithAttachments>) {
        // Colour resolution runs on the IO dispatcher so the caller's thread is not blocked; the
        // share request starts only once the colour is known.
        val bgColorInt = withContext(Dispatchers.IO) {
            resolveTouchShareBgColorForCapture()
        }
        doPictureShare(1, bgColorInt, ShareCaptureCallback(this, callback))
    }

    private fun showCallContentGuideTips(anchorViewRect: Rect, content: String, closeCallback: () -> Unit) {
        mRichRecyclerView?.let {
            mCallContentTipsManager.show(it, anchorViewRect, content, closeCallback)
        }
    }

    /**
     * 覆盖滚动到顶部方法
     * 处理文件删除、附件删除和UI更新
     * @param fileOperations 文件操作列表，每个项包含源文件路径和附件信息
     * @param attachments 附件列表
     * @param attachmentsToRemove 需要移除的附件列表
     */
    private suspend fun coverScrollTop(
        fileOperations: List<Triple<String, String, Attachment>>,
        attachments: MutableList<Attachment>?,
        attachmentsToRemove: List<Attachment>
    ) {
        // IO操作：处理文件删除和数据库操作
        for ((path, _, attachment) in fileOperations) {
            // 删除源文件
            try {
                val pathTemp = File(path)
                if (pathTemp.exists()) {
                    // The file is deleted only if it exists, so a file that is already gone is
                    // skipped without error.
                    pathTemp.delete()
                }
            } catch (e: FileNotFoundException) {
                NoteLoggers.untitledLogger.errorWithThrowable(TAG, "Failed to delete source file", e)
            }
            
            // 删除附件记录
            try {
                // A count of zero or less means no row matched this attachment id; it is logged
                // and the loop moves on to the next item.
                val count = RichNoteRepository.dao.deleteAttachment(attachment.attachmentId)
                if (count <= 0) {
                    NoteLoggers.untitledLogger.error(TAG, 
                        "Failed to delete attachment: ${attachment.attachmentId}")
                }
            } catch (e: FileNotFoundException) {
                NoteLoggers.untitledLogger.e(TAG, 
                    "Exception when deleting attachment: ${attachment.attachmentId}")
            }
        }
        
        // 主线程操作：更新UI
        withContext(Dispatchers.Main) {
            // 从集合中移除附件
            attachments?.removeAll(attachmentsToRemove)
            
            // 确保滚动顶部
            delay(300)
            val height = mNoteTimeLinearLayout?.height ?: 0
            // Selecting at the time bar's height positions the content just below that bar; with
            // no bar the height is 0 and it goes to the very top.
            webViewContainer?.setSelection(height, 0)
            isShowCoverLoading = false
            mViewModel.isAutoHiddenTimeBar = true
            
            // The loading runner is dismissed and the editor is shown only 100 ms after the
            // scroll, so the editor is not revealed before the scroll.
            delay(100)
            runner?.dismiss()
            mRichEditor?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * 记录 AI 绘图临时文件路径并继续处理
     */
    private fun proceedAiPaintWithTempFile(rectF: RectF, composedBitmap: Bitmap, tempPath: String, function: Int) {
        // The path is recorded before processing starts, so it is already set while
        // proceedWithAIPaint runs.
        mAiPaintTempFilePath = tempPath
        NoteLoggers.untitledLogger.d(TAG, "dealAIPaint: saved temp file path: $tempPath")
        proceedWithAIPaint(rectF, composedBitmap, tempPath, function)
    }

    /**
     * 回调：更新 saveStatistic 标志
     */
    class SaveStatisticCallback(
        private val fragment: WVNoteViewEditFragment
    ) : (Boolean) -> Unit {
        override fun invoke(result: Boolean) {
            fragment.setSaveStatistic(result)
        }
    }

    /**
     * Galnolia 绘图插件复制回调处理
     */
    private class GalnoliaPluginCopyCallback(private val fragment: WVNoteViewEditFragment) {
        fun onCopySuccess() {
            // postValue is used so these callbacks can update the downloading flag from any
            // thread.
            fragment.sharedViewModel.isPaintPluginDownloading.postValue(false)
        }

        fun onCopyError(error: String) {
            NoteLoggers.untitledLogger.d(TAG, "copy plugin error: $error")
            fragment.sharedViewModel.isPaintPluginDownloading.postValue(false)
        }

        fun onCopyStart() {
            fragment.sharedViewModel.isPaintPluginDownloading.postValue(true)
        }
    }

    /** The fragment's callbacks that the web view bridge takes; its callers use them as types only. */
    interface EditorEventCallback

    interface ScrollToElementCallback

    /**
     * Companion members are shared by every instance of this fragment in the process, so the plain
     * vars below keep their values across fragment recreation until they are reassigned.
     */
    companion object {
        private const val INDEX_6 = 6

        private const val INDEX_4 = 4

        /**
         * IS_CONTENT and IS_THIRD are distinct values from a single group and must stay different
         * from each other.
         */
        const val IS_CONTENT = 1

        const val IS_THIRD = 2

        /**
         * AI_SUPER_TEXT and AI_PAINT_FUNCTION_CHART are both 1, as are AI_ENHANCE and
         * AI_PAINT_FUNCTION_SKETCH at 2. These belong to separate groups and are never to be
         * compared across groups.
         */
        const val AI_SUPER_TEXT = 1

        const val AI_PAINT_FUNCTION_CHART = 1

        const val AI_PAINT_FUNCTION_SKETCH = 2

        const val AI_ENHANCE = 2

        const val AI_MATTING = 3

        const val DEFAULT_SCALE_VALUE = 1.0f

        const val ALPHA_UN_CLICK_ABLE = 0.3f

        /**
         * Kept as a Float so that an alpha channel divided by it gives a 0..1 fraction without
         * integer truncation, for example 128 / 255f ≈ 0.502.
         */
        const val ALPHA_255 = 255.0f

        const val CROP_RATIO_2_5 = 2.5f

        const val CROP_RATIO_1_4 = 1.4f

        /**
         * An image counts as large against these two thresholds, with height measured against 4000
         * and width against 3000, so the limits are not symmetric.
         */
        const val LARGE_IMAGE_HEIGHT_THRESHOLD = 4000f

        const val LARGE_IMAGE_WIDTH_THRESHOLD = 3000f

        //间隔时间
        const val DELAY_TIME_MILLS_15 = 15L

        const val DELAY_TIME_MILLS_20 = 20L

        const val DELAY_TIME_MILLS_50 = 50L

        /**
         * This holds the same value as DELAY_TIME_MILLS_1000 but is a separate constant, so
         * changing one does not change the other.
         */
        const val DELAY_SHOW_EXPORT_DIALOG = 1000L

        const val DELAY_TIME_MILLS_100 = 100L

        const val DELAY_TIME_MILLS_150 = 150L

        /**
         * DELAY_200 and DELAY_TIME_MILLS_200 both equal 200 ms and are independent constants.
         */
        const val DELAY_200 = 200L

        const val DELAY_TIME_MILLS_500 = 500L

        const val DELAY_TIME_MILLS_1000 = 1000L

        const val DELAY_TIME_MILLS_200 = 200L

        const val DELAY_TIME_MILLS_250 = 250L

        const val DELAY_TIME_MILLS_300 = 300L

        const val DELAY_TIME_MILLS_380 = 380L

        const val DELAY_TIME_MILLS_800 = 800L

        const val DELAY_TIME_MILLS_2000 = 2000L

        /**
         * At 10000 ms, this is ten times DELAY_TIME_MILLS_1000.
         */
        const val DELAY_TIME_SAVE_NOTE = 10000L

        /**
         * 菜单 Listener 检查各个选项是否可以点击的各个阶段 延时时间
         */
        const val MENU_LISTENER_CHECK_DELAY_FIRST = 300L

        const val MENU_LISTENER_CHECK_DELAY_SECOND = 600L

        const val MENU_LISTENER_CHECK_DELAY_THIRD = 900L

        //最小点击间隔
        const val MIN_CLICK_INTERVAL = 800L

        const val TAG = "WVNoteViewEditFragment"

        const val EXTRA_NOTE_EDTAIL_TYPE = "NoteDetailType"

        /**
         * Request codes in this companion (1, 2, 3, 5, 6, 7, 8, 9, 10, 1001, 1002, 1006, 1010,
         * 1022, 1030) are currently all distinct. A new one must not reuse any of them, or results
         * would be routed to the wrong handler.
         */
        const val REQUEST_CODE_PHOTOGRAPH = 2

        const val REQUEST_CODE_ORC_TEXT = 3

        /**
         * RESULT_* values are compared against result codes, not request codes. That is why
         * RESULT_OCR_DOCUMENT can equal REQUEST_CODE_PHOTOGRAPH (both 2) without clashing.
         */
        const val RESULT_OCR_SCREEN = 11

        const val RESULT_GLOBAL_MENU = 12

        /** first_content_padding_top */
        const val FIRST_CONTENT_PADDING_TOP = "first_content_padding_top"

        /**
         * This shares the value 2 with REQUEST_CODE_PHOTOGRAPH and CODE_IMAGE_SAHRE_SUCCESS. Keep
         * comparisons within the matching code space.
         */
        const val RESULT_OCR_DOCUMENT = 2

        /**
         * The three share outcomes are 1, 2 and 3 and must remain unique among themselves.
         */
        const val CODE_IMAGE_SAHRE_FAIL = 1

        const val CODE_IMAGE_SAHRE_SUCCESS = 2

        const val CODE_IMAGE_SAHRE_FALL_BACK = 3

        const val KEY_FROM_SPLIT = "key_from_split"

        const val KEY_ADD_PICTURE = "key_add_picture"

        // 需要保存
        private const val NEED_SAVE = "need_save"

        // 分屏宽度
        const val SPLIT_BASE_WIDTH = 2

        // 分屏高度

        const val SPLIT_SCREEN_HEIGHT = 8

        //参数设置
        const val ARGUMENTS_EXTRA_NOTE_GUID = "guid"

        const val ARGUMENTS_EXTRA_NOTE = "note"

        const val ARGUMENTS_EXTRA_TWOPANE = "twopane"

        const val ARGUMENTS_EXTRA_HAS_OFFSET = "hasOffset"

        const val ARGUMENTS_IS_PENCIL_TOUCH = "isPencilTouch"

        const val SHOW_BITCH_DIALOG_LIMIT = 10

        const val REQUEST_CODE_ALBUM = 1

        const val REQUEST_CODE_SHARE_PICTURE = 6

        const val REQUEST_CODE_VOICE_PHOTOGRAPH = 7

        const val REQUEST_CODE_CLOSE_QUICK = 8

        const val REQUEST_CODE_INSERT_SCREEN = 9

        // Baidu输入法 分享图片
        const val REQUEST_CODE_BAIDU_INPUT_IMAGE_SHARE = 10

        //高清文档扫描
        const val REQUEST_CODE_OCR_SCANNER = 1006

        //实体卡片点击进入
        const val REQUEST_CODE_ENTITY_JUMP = 1030

        const val REQUEST_CODE_PLAYBACK_RECORDER = 1010

        // 请求一次高清文档扫描返回
        const val REQUEST_HQ_DOC = 1002

        // 再次请求高清文档扫描返回
        const val REDO_REQUEST_HQ_DOC = 1022

        var isFromQuickInput = false

        /**
         * Paired with JS_EXCEPTION_RESERVED_LINES, this bounds how much of a script exception text
         * is kept: 500 characters and 2 lines.
         */
        const val JS_EXCEPTION_CHAR_LIMIT = 500

        const val JS_EXCEPTION_RESERVED_LINES = 2

        const val AUDIO_MODE_IN_CALL = 2

        const val LINE_HEIGHT = "line_height"

        const val TITLE_HEIGHT = "title_height"

        const val OFFSET_Y = "offsetY"

        /**
         * 36 is the length of a canonical UUID string, made of 32 hex digits and 4 hyphens.
         */
        const val UUID_LENGTH = 36

        const val MULTIWINDOW = 2

        const val PADDING_DIFF = 1

        const val FLIP_FONT = "flip_font"

        /**
         * This is evaluated once when the companion is first initialised, so the pixel value is
         * fixed for the process even if the display density changes later.
         */
        val CONTENT_WIDTH_520_PX: Int = AIAskUtils.dipToPxInt(520)

        var isFirstOpen = true

        const val KEY_MAX_COUNT_LIMIT = "max-count-limit"

        const val REQUEST_CODE_PAINT: Int = 5

        /** 涂鸦图片裁剪的请求码 */
        const val REQUEST_CODE_CROP_PAINT: Int = 1001

        const val EDITING_PAINT_ATTACH_ID = "editing_paint_attach_id"

        const val EXPORT_TAG = "EXPORT"

        //创建和打开笔记
        const val EXTRA_OPEN_NOTE = "open_note"

        const val EXTRA_NOTE_CREATE_AGAIN = "note_create_again"

        const val EXTRA_CREATE_NEW_NOTE = "create_new_note"

        const val EXTRA_OPERATION_TYPE = "operation_type"

        const val MIN_CLICK_DELAY_TIME = 1000

        private const val WEBP_COMPRESS_QUALITY = 10

        /**
         * This is compared as a plain integer version number, so larger values mean newer.
         */
        private const val NEW_TBL_VERSION = 700022

        private const val WAIT_SHARE_PAGE_APPEARED = 300L

        private const val MODE_BLOCK_AI_IMAGE = "ai_image"

        private const val MODE_BLOCK_AI_IMAGE_PAINT = "ai_image_paint"

        private const val MODE_BLOCK_AI_RECOGNIZE_WORD = "ai_recognize_word"

        private const val MARK_UNDERLINE = "underline"

        private const val MARK_ITALIC = "italic"

        private const val MARK_BOLD = "bold"

        private const val MARK_STRIKE = "strike"

        private const val MARK_TEXT_STYLE = "textStyle"

        private const val MARK_WAVE_LINE = "wavy"

        private const val MARK_WAVYLINE = "wavyline"

        private const val MARK_UNDER_LINE_TYPE = "style"

        private const val MARK_TEXT_STYLE_TEXT_COLOR = "color"

        private const val MARK_TEXT_STYLE_BACKGROUND_COLOR = "backgroundColor"

        private const val MARK_TEXT_STYLE_FONT_SIZE = "fontSize"

        private const val NODE_TEXT_ALIGN = "textAlign"

        private const val NODE_TASK_LIST = "taskList"

        private const val NODE_BULLET_LIST = "bulletList"

        private const val NODE_ORDERED_LIST = "orderedList"

        private const val NODE_BULLET_LIST_HX = "bulletListHX"

        private const val NODE_TEXT_BLOCK_STYLE = "textBlockStyle"

        private const val NODE_TITLE_STYLE = "titleStyle"

        private const val NODE_TEXT_INDENT = "textIndent"

        private const val NODE_HORIZONTAL_RULE = "horizontalRule"

        /**
         * This flag is shared by all instances through the companion object, so it is not per
         * fragment.
         */
        var isCoverPaint = false

        private const val SAVE_PAGE_RESULT_DELAY_TIME = 100L

        private const val DELAY_500 = 500L

        var supportScanner: Boolean = false

        var supportDocScan: Boolean = false

        private var isLastInMultiWindow = false

        var isPencilTouch: Boolean = false

        var bubbleTipIsolation = false

    /**
     * Held in the companion object, so this state is shared by every instance of the fragment and
     * survives when the fragment is recreated. It is compared with the current selection to detect
     * entering or leaving a table or cell.
     */
    private var isLastInTableOrCell = false

        /**
         * Shared by all instances; compared against hashCode() to identify the current fragment in
         * two-pane mode.
         */
        private var currentFragmentHash: Int = 0

        /**
         * Although the name is uppercase, this is a mutable var shared across instances, not a
         * constant.
         */
        private var DEFAULT_ROLLBACK_UNDO_TIME = 2

        /**
         * The instance property lastClickTime declared in the class body has the same name.
         * Unqualified uses inside instance members resolve to that instance property, and this one
         * has to be reached through the companion.
         */
        private var lastClickTime = 0L

        private var lastAddPaintTime = 0L

        var mCurrentPaint: Paint? = null

        private var mOriginalPaintAttachId: String? = null

        private var mOriginalPaintRect: Rect? = null

        var mJustCloseOcr = false

        /** 待裁剪的图片 attachId */
        internal var mPendingCropImageAttachId: String? = null

        /** 待裁剪的涂鸦 paintId */
        internal var mPendingCropPaintId: String? = null

        /** 待裁剪的裁剪框位置 */
        internal var mPendingCropRect: Rect? = null

        /** 待裁剪涂鸦的上边比例 */
        internal var mPendingCropTopRatio: Float? = null

        /** 待裁剪涂鸦的下边比例 */
        internal var mPendingCropBottomRatio: Float? = null

        /** 待裁剪信息的设置时间（ms） */
        internal var mPendingCropSetAtMs: Long = 0L

        const val DURATION_HIDE_TIME_BAR = 300

        const val SLIDE_DURATION: Long = 300L

        private const val DEBOUNCE_TIME = 800L

        private const val DURATION_ANIMATION = 250L

        const val DEFAULT_RGB_COLOR = 240

        var mTodoChecked: Boolean = true

        /**
         * Lives in the companion object, so it is shared by every instance; once set, later
         * fragments skip dealCoverPaint until it is reset elsewhere.
         */
        private var isDealCoverPaint = false

        var mScaleDensity = 3f

        /**
         * These two scroll-state values, 0 and 1, must stay distinct.
         */
        private const val SCROLL_STATE_IDLE: Int = 0

        private const val SCROLL_STATE_DRAGGING: Int = 1

        /**
         * The indices 0 through 3 are positions in the photo menu, so reordering that menu
         * requires updating them.
         */
        private const val MENU_TAKE_PHOTO_INDEX = 0

        private const val MENU_ALBUM_INDEX = 1

        private const val MENU_SCAN_TEXT_INDEX = 2

        private const val MENU_SCAN_DOCUMENT_INDEX = 3

        private var nextUpdateTime: Long = 0

        var currentPen = CurrentPen(0f, 0f, 0f, "BALLPEN")

        /**
         * Kept in the companion, so the value is shared by all instances of this fragment.
         */
        private var checkPaintType = ""

        private const val WAIT_FOR_SOFT_METHOD_HIDE: Long = 20

        /**
         * Movement below 5 is not treated as a scroll. Once scrolling is detected, there is a 100
         * ms wait.
         */
        const val SCROLL_THRESHOLD: Int = 5

        const val SCROLL_WAIT_TIME: Long = 100

        const val SKIN_RATIO_TRANSLATION = 0.8f

        const val GO_BACK_TO_SEE = 0

        const val RECOVER_STATUS_RESET = -2

        const val RECOVER_STATUS_IDLE = -1

        const val WHICH_UNDO = 1

        const val WHICH_REDO = 2

        /**
         * A single space used as placeholder content for focus.
         */
        val FAKE_FOCUS = " "

        //最后一次保存的文件数量
        const val LAST_POST_ATTACHMENT_NUM = "last_post_attachment_num"

        //WVImagePostProcessor 上报的更新文件目录总大小
        const val LAST_POST_ATTACHMENT_TOTAL_SIZE = "last_post_attachment_total_size"

        /**
         * Number of bytes in one mebibyte, 1024 × 1024 = 1048576.
         */
        const val BYTE_PER_M: Long = 1024 * 1024

        const val FLAG_SOFT_INPUT_BEFORE_DEFAULT = -1

        /**
         * One hour in milliseconds: 1000 × 60 × 60 = 3600000.
         */
        const val TIME_FORMAT_BEFORE_S = 1000 * 60 * 60

        /**
         * One minute in milliseconds, 60000.
         */
        const val TIME_FORMAT_BEFORE_M = 1000 * 60

        const val TIME_FORMAT_BEFORE_SS = 1000

        const val DEFAULT_BOUNCE_POSITION = "50"

        const val MSG_SHOW_TABLE_MENU = 1

        const val PADDING_BOTTOM = "paddingBottom"

        const val PADDING_TOP = "paddingTop"

        var isDM = false

        const val REQUEST_TAKE_PHOTO = 1

        const val REQUEST_TAKE_VIDEO = 2

        const val EXPAND_VELOCITY = 500

        const val SHRINK_VELOCITY = -500

        const val JQ_MESSAGE_STRING = "jqString"

        const val JQ_CONTENT = "content"

        const val NO_EDIT_TIME = "no_edit_time"

        const val NEW_LOCAL_NOTE_ID = "newLocalNoteId"

        const val HANDLE_UPDATE_FONT_STYLE = "updateFontStyle"

        /**
         * The quick-note variant waits 400 ms before showing the keyboard, instead of the normal
         * 250 ms.
         */
        const val KEYBOARD_SHOW_DELAY_MS = 250L

        const val KEYBOARD_SHOW_DELAY_MS_FOR_QNS = 400L

        /**
         * This delay is a little longer than the seamless animation, so its end callbacks run
         * after it finishes.
         */
        const val SEAMLESS_ANIMATION_END_DELAY_MS = 310L

        private fun onQuickInputImeVisible(
            isTriggered: Ref.BooleanRef,
            fragment: WVNoteViewEditFragment,
            it: Boolean
        ) {
            // Whichever path sets the flag first wins, so a late timeout or a repeated IME
            // callback does nothing.
            if (!isTriggered.element) {
                isTriggered.element = true
                val listener: (Boolean) -> Unit = { fragment.onImeEndGlobal(it) }
                fragment.mRichEditor?.absToolbar?.imeVisibleListener = listener
                // Posting defers the menu insertion until after the current IME callback and the
                // onImeEndGlobal call below have run.
                fragment.mRichEditor?.post { fragment.addQuickInputInternal() }
                fragment.onImeEndGlobal(it)
            }
        }

        private fun onQuickInputTimeout(isTriggered: Ref.BooleanRef, fragment: WVNoteViewEditFragment) {
            if (!isTriggered.element) {
                isTriggered.element = true
                val listener: (Boolean) -> Unit = { fragment.onImeEndGlobal(it) }
                fragment.mRichEditor?.absToolbar?.imeVisibleListener = listener
                // The timeout already runs from a posted message, so the quick input is added
                // directly, without another post.
                fragment.addQuickInputInternal()
            }
        }

        private fun enterSlashFromToolbar(fragment: WVNoteViewEditFragment) {
            fragment.richTextFormatOptionMenuManager?.enterSlash("toolbar_click")
            // Passing null asks for the title text without a result callback.
            fragment.webViewContainer?.getTitleText(null)
        }

        /**
         * The fragment itself serves as the view model store owner, so those view models share the
         * fragment's lifetime.
         */
        private fun createAudioPlayViewModelOwner(fragment: WVNoteViewEditFragment): ViewModelStoreOwner = fragment

        private fun createAigcTextHelper(fragment: WVNoteViewEditFragment): NoteViewEditAigcTextHelper = NoteViewEditAigcTextHelper(fragment)

        private fun createAudioPlayerHelper(fragment: WVNoteViewEditFragment): WVNoteViewEditAudioPlayHelper = WVNoteViewEditAudioPlayHelper(fragment)

        private fun createAlarmHelper(): CheckPermissionHelper = CheckPermissionHelper()

        fun handleConfigurationChanged(webViewEditFragment: WVNoteViewEditFragment) {
            onConfigurationChangedTask(webViewEditFragment)
        }

        fun onAigcShareMenuClick(itemIndex: Int, webViewEditFragment: WVNoteViewEditFragment) {
            // The AI share menu's entries: copy the result, or keep it as a new note.
            when (itemIndex) {
                0 -> webViewEditFragment.aigcTextHelper.copy(null)
                1 -> webViewEditFragment.saveAigcContentAsNewNote(true)
            }
        }

        fun onResizeBlockImage(
            webViewEditFragment: WVNoteViewEditFragment,
            blockJson: String,
            actionMode: Boolean
        ) {
            onBlockImageResized(actionMode, webViewEditFragment, blockJson)
        }

        fun onLineHeightChanged(webViewEditFragment: WVNoteViewEditFragment, height: Float?) {
            onLineHeightChange(webViewEditFragment, height)
        }

        fun showLoadingDialog(runner: DelayDialogRunner) {
            onLoadingDialogRun(runner)
        }

        fun dispatchPaintLoadSuccess(
            webViewEditFragment: WVNoteViewEditFragment,
            paintInfo: PaintInfo,
            paintView: CoverPaintView
        ) {
            webViewEditFragment.onPaintLoadSuccess(paintView, null, paintInfo)
        }

        fun onViewCreatedLayout(
            webViewEditFragment: WVNoteViewEditFragment,
            backGround: LinearLayout
        ) {
            webViewEditFragment.onBackgroundHeightChanged(backGround)
        }

        fun onInitExportResult(
            fragment: WVNoteViewEditFragment,
            result: Boolean?
        ) {
            fragment.initExportShareDismiss(result)
        }

        fun onFinishSkinRender(webViewEditFragment: WVNoteViewEditFragment) {
            webViewEditFragment.finishSkinRenderWithoutCreateNote()
        }

        private fun checkSpeechAudioTipsShow(fragment: WVNoteViewEditFragment) {
            // checkIsDoingAigc is compared with != true, so both false and null let the tip
            // through.
            if (hasSpeechAudioTipsNotShow() && fragment.checkIsDoingAigc() != true) {
                val speechId = fragment.mViewModel.mRichData?.findSpeechAudioItem()?.attachment?.attachmentId
                val tipContent = getCardTipsContent(
                    fragment.mViewModel.mRichData?.speechLogInfo?.speechType, null
                )
                showCallContentGuideTips(
                    fragment, speechId, tipContent,
                    { setCallContentTipsFlagEnable() },
                    null
                )
            }
        }

        private fun showAudioOriginalTips() {
            setAudioOriginalTipsShow()
        }

        private fun showCallContentGuideTips(
            fragment: WVNoteViewEditFragment, attachmentId: String?, tipContent: String?,
            action: () -> Unit,
            secondAction: (() -> Unit)?,
        ) {
            // With no attachment to anchor to, secondAction runs; without one, a tip still on
            // screen is dismissed.
            if (attachmentId.isNullOrEmpty()) {
                secondAction?.invoke() ?: fragment.mCallContentTipsManager.dismiss()
                return
            }
            // The container answers with the node's rect as JSON, or an empty string when not found.
            fragment.webViewContainer?.let {
                // The callback receives the JSON rect for this attachment id, and an empty string
                // when the node is not found.
                it.getNodeRect(attachmentId) { nodeRectJson ->
                    showCallContentGuideTipsCallback(secondAction, fragment, tipContent, action, nodeRectJson)
                }
            }
        }

        private fun showCallContentGuideTipsCallback(
            secondAction: (() -> Unit)?, fragment: WVNoteViewEditFragment,
            tipContent: String?, action: () -> Unit, nodeRectJson: String
        ) {

            if (nodeRectJson.isEmpty()) {
                // Same fallback as a missing attachment: secondAction if given, otherwise the
                // tip on screen is dismissed.
                secondAction?.invoke() ?: fragment.mCallContentTipsManager.dismiss()
                return
            }
            // Gson parses into NodeRect and would throw on malformed JSON, since no error is
            // caught here.
            val nodeRect = Gson().fromJson(nodeRectJson, NodeRect::class.java)
            // A node that is hidden or a null text shows nothing, and the fallback is not run
            // either.
            if (!nodeRect.isVisible || tipContent == null) {
                return
            }
            // The rect from the web page is converted using the screen density.
            val rect = nodeRect.convertNodeRect2Rect(UiHelper.getDensity())
            // The callback may arrive off the main thread, so the tip is posted to Main in the
            // fragment's lifecycle scope.
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                showCallContentGuideTipsRect(fragment, rect, tipContent, action)
            }
        }

        private fun showCallContentGuideTipsRect(
            fragment: WVNoteViewEditFragment, rect: Rect, tipContent: String,
            action: () -> Unit
        ) {
            fragment.mCallContentTipsManager.show(fragment.mRichRecyclerView, rect, tipContent, action)
        }

        private const val DIALOG_REBUILD_TAG = "dialog_rebuild_tag"

        private fun dealAIPaintResult(
            fragment: WVNoteViewEditFragment,
            dragRectF: RectF,
            rotation: Int,
            bitmap: Bitmap?
        ) {
            // A null bitmap means the selection could not be rendered. The result is logged and
            // nothing is launched.
            if (bitmap != null) {
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    dealAIPaintJob(fragment, bitmap, dragRectF, rotation)
                }
            } else {
                NoteLoggers.untitledLogger.e("WVNoteViewEditFragment", "dealAIPaint: saveSelectObjToBitmap returned null bitmap")
            }
        }

        /** Saves the rendered selection to a temp file off the main thread, then starts the AI paint with it. */
        private suspend fun dealAIPaintJob(fragment: WVNoteViewEditFragment, bitmap: Bitmap, dragRectF: RectF, function: Int) {
            val tempPath = try {
                fragment.saveComposedBitmapToTemp(bitmap)
            } catch (e: IOException) {
                NoteLoggers.untitledLogger.e("WVNoteViewEditFragment", "dealAIPaint: ${e.message}")
                return
            }
            withContext(Dispatchers.Main) { fragment.proceedAiPaintWithTempFile(dragRectF, bitmap, tempPath, function) }
        }

        /** The cover's IO job: the complete file operations and the attachments to drop go to coverScrollTop. */
        private suspend fun runCoverScrollTop(
            fileOperations: List<Triple<String?, String?, Attachment?>>?,
            noteEntry: List<Attachment>,
            attachmentsToRemove: List<Attachment>,
            fragment: WVNoteViewEditFragment
        ) {
            val operations = fileOperations.orEmpty().mapNotNull { (path, target, attachment) ->
                if (path != null && target != null && attachment != null) Triple(path, target, attachment) else null
            }
            // The note's own list is edited when it is mutable, so the removed attachments leave it.
            fragment.coverScrollTop(operations, noteEntry as? MutableList<Attachment> ?: noteEntry.toMutableList(), attachmentsToRemove)
        }

        private fun updateMenuImgPadEnabled(fragment: WVNoteViewEditFragment) {
            ToolbarMenuItemHelper.updateLargeImgMenuEnabled(
                fragment,
                true,
                true,
                true,
                true,
                true
            )
            fragment.mQuickInputMenuImgPad?.isEnabled = true
            fragment.mRichMenuImgPad?.isEnabled = true
            // An alpha of 76 out of 255, about 30 percent, dims the images while they stay
            // enabled. Clicks go to the listener for the newer feature-list version.
            ToolbarMenuItemHelper.updateLargeImgMenuAlpha(
                fragment,
                76
            )
            fragment.mRichMenuImgPad?.imageAlpha = 76
            fragment.mQuickInputMenuImgPad?.imageAlpha = 76
            ToolbarMenuItemHelper.setLargeImgMenuClickListener(
                fragment,
                fragment.mHigherVersionLargeMenuImgClickListener
            )
            fragment.mRichMenuImgPad?.setOnClickListener(
                fragment.mHigherVersionLargeMenuImgClickListener
            )
            fragment.mQuickInputMenuImgPad?.setOnClickListener(
                fragment.mHigherVersionLargeMenuImgClickListener
            )
        }

        private fun updateMenuImgPadDisabled(fragment: WVNoteViewEditFragment) {
            ToolbarMenuItemHelper.updateLargeImgMenuEnabled(
                fragment,
                false,
                false,
                false,
                false,
                false
            )
            fragment.mRichMenuImgPad?.isEnabled = false
            fragment.mQuickInputMenuImgPad?.isEnabled = false
            // When the newer feature list is present, the visible toolbar buttons and the menu are
            // disabled. Without it, both stay enabled. Tool clicks are intercepted in both cases.
            fragment.setToolBarVisibleButtonEnable(!fragment.isHigherFeatureListVersion)
            fragment.setMenuIsEnable(!fragment.isHigherFeatureListVersion)
            fragment.interceptToolClickDiff(true)
            fragment.setRichEditMenuItemClickAble(false)
        }

        private fun handleAIGCRewriteRenderResult(addData: Boolean, removeImage: ((Boolean) -> Unit)?, renderResult: String) {
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "handleAIGCRewriteResult: $renderResult")
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "JohnDoe_handleAIGCRewriteResult: $renderResult")

            // When addData is false the render result is only logged and removeImage is never
            // invoked.
            if (addData) {
                // toBooleanStrictOrNull accepts only exactly "true" or "false"; any other text
                // yields null and neither branch invokes removeImage.
                if (renderResult.toBooleanStrictOrNull() == true) {
                    removeImage?.invoke(true)
                    return
                }
            }

            // Reached only when the result was not strictly "true"; the earlier branch returns
            // after reporting success, so removeImage is invoked at most once per call.
            if (addData) {
                val isSuccess = renderResult.toBooleanStrictOrNull()
                if (isSuccess == false) {
                    removeImage?.invoke(false)
                }
            }
        }

        private fun onAIGCRewriteDelete(it: String) {
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onAIGCRewriteDelete$it")
        }

        private fun finishSkinRenderWithCreateNoteAction(fragment: WVNoteViewEditFragment) {
            // Exactly one entry path applies: the global menu opens in view mode, a pencil touch
            // inserts a new paint, and everything else enters edit mode and requests focus.
            if (fragment.mViewModel.mIsFromGlobalMenu) {
                fragment.mViewModel.mCurrentUiMode.enterViewMode()
            } else if (fragment.isFromPencilTouch) {
                // A new paint is inserted only when the note did not come from outside voice input
                // and the fragment is still attached to a context.
                if (!fragment.mViewModel.fromOutsideVoice && fragment
                        .context != null
                ) {
                    fragment.insertNewPaint()
                }
            } else {
                fragment.mViewModel.mCurrentUiMode.enterEditMode(
                    richEditor = fragment.mRichEditor,
                    reason = "finishSkinRenderWithCreateNote"
                )
                val adapter: WVAdapter? = fragment.mAdapter
                adapter?.requestFocused()
            }
            // The global-menu flag is consumed once here so that later renders take the normal
            // path.
            fragment.mViewModel.mIsFromGlobalMenu = false
            fragment.restoreViewStatus()
            val toolBarContent: AbstractToolbarContent? = fragment.mRichEditor?.mToolbar
            toolBarContent?.setImeVisible2(true)
            // firstCreate is set unless the previous UI mode was 2.
            if (fragment.preUiMode != 2) {
                fragment.firstCreate = true
            }
            // The editor is made visible only after the adapter refresh, from inside its callback.
            fragment.mAdapter?.notifyDataSetChangedBeforeHideTitleAndShowSoftInput {
                finishSkinRenderWithCreateNoteViewAction(fragment)
            }
        }

        private fun finishSkinRenderWithCreateNoteViewAction(fragment: WVNoteViewEditFragment) {
            fragment.mRichEditor?.visibility = View.VISIBLE
        }

        private fun finishSkinRenderWithoutCreateNoteViewAction(fragment: WVNoteViewEditFragment) {
            fragment.mRichEditor?.visibility = View.VISIBLE
        }

        private fun remainSearchAction(initData: View?, result: View?) {
            // Only a web view or an edit text has its hash code recorded as the focus target; any
            // other view, or null, is ignored.
            if (result !is WVJBWebView && result !is EditText) {
                return
            }
            FocusViewHelper.recordHashCode(result.hashCode())
        }

        private fun onTableColorClicked(fragment: WVNoteViewEditFragment, it: View) {
            // Dismisses the photo popup first so the two popups never show at the same time.
            fragment.mPhotoPopWindow?.dismiss()

            fragment.tableColorPopWindow?.apply {
                showPopupWindow(it, true)
            }
        }

        private fun noteRecycledBlock(fragment: WVNoteViewEditFragment, recycledIds: Collection<String>?) {
            NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "initNoteChangedObserver noteRecycledBlock")
            recycledIds?.let {
                // Marks the open note recycled only when its local id is among the recycled ids; a
                // null id list does nothing.
                if (it.contains(fragment.mViewModel.mRichData?.metadata?.localId)) {
                    // Stores only the local recycle time in the rich data metadata; nothing is
                    // persisted here.
                    fragment.mViewModel.mRichData?.metadata?.recycleTime = System.currentTimeMillis()
                }
            }
        }

        private fun onKitMotionEvent(fragment: WVNoteViewEditFragment, moveEvent: MotionEvent) {
            NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "WVNoteViewEditFragment: kitMotionEvent $moveEvent")
            val dialog = fragment.mDialogFactory.value.lastDialog
            if (dialog?.isShowing == true ) {
                dialog.window?.decorView?.let {
                    val location = IntArray(2)
                    fragment.activity?.window?.decorView?.getLocationOnScreen(location)
                    // The event arrives in this activity's decor coordinates; adding the decor's
                    // screen origin converts it to screen coordinates before it is re-based onto
                    // the dialog below.
                    moveEvent.offsetLocation(location[0].toFloat(), location[1].toFloat())

                    it.getLocationOnScreen(location)
                    // 这里需要把坐标转为decorState所在的坐标系
                    moveEvent.offsetLocation(-location[0].toFloat(), -location[1].toFloat())
                    // When a dialog is showing, the event goes only to the dialog's decor view and
                    // the activity never receives it.
                    it.dispatchTouchEvent(moveEvent)
                    return
                }
            }
            // With no showing dialog, or a dialog without a decor view, the event is dispatched in
            // its original coordinates to the activity's decor view.
            fragment.activity?.window?.decorView?.dispatchTouchEvent(moveEvent)
        }

        private fun onKitPanelAliveChanged(fragment: WVNoteViewEditFragment, isKitPanelShowing: Boolean) {
            NoteLoggers.logger.log(
                3,
                "WVNoteViewEditFragment",
                "initObserver: isKitPanelAlive  $fragment isKitPanelShowing $isKitPanelShowing"
            )
            // The kit panel state is passed as the night-mode flag, and the rich edit menu and
            // home-as-up button are disabled while the panel shows.
            fragment.webViewContainer?.setNightModeEnabled(null, isKitPanelShowing)
            fragment.setRichEditMenuEnableWhenAIGC(!isKitPanelShowing)
            fragment.setDisplayHomeAsUpEnabled(!isKitPanelShowing)
            // Hiding the panel clears any pending AIGC rewrite.
            if (!isKitPanelShowing) {
                fragment.handleAigcRewriteDelete()
            }
        }

        private fun onPaintTouch(fragment : WVNoteViewEditFragment, withStylusKeyListen: Boolean?, downMotionEvent: MotionEvent, upMotionEvent: MotionEvent) {
            val richWebView = fragment.mRichEditor?.mRichRecyclerView as? WVJBWebView
            // With stylus key listening on, both events go straight to the web view and none of
            // the canvas extension logic runs.
            if (withStylusKeyListen == true) {
                richWebView?.onTouchEvent(downMotionEvent)
                richWebView?.onTouchEvent(upMotionEvent)
            } else {
                // Without a helper or with no connected stylus, the touch is only logged.
                if (fragment.stylusHelper == null) {
                    NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "isStylusConnected == false")
                } else {
                    NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "stylusHelper != null")
                    if (fragment.stylusHelper?.isStylusConnected == false) {
                        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "isStylusConnected == false")
                    } else {
                        when (upMotionEvent.actionMasked) {
                            // 涂鸦界面执行触摸UP时触发
                            MotionEvent.ACTION_UP -> {

                                // Only the last pointer decides whether this counts as a stylus touch
                                var isStylusTouch = false
                                // Each pass overwrites the flag, so earlier pointers have no
                                // effect on the result.
                                for (index in 0 until upMotionEvent.pointerCount) {
                                    isStylusTouch = upMotionEvent.getToolType(index) == MotionEvent.TOOL_TYPE_STYLUS
                                }

                                // Despite the name, this is true only when the bottom handle's
                                // content is present and has length zero; a null handle, content
                                // or paint view gives false.
                                val isPaintBottomNotEmpty = fragment.mPaintView?.paintHandleBottom?.contentInfo?.length == 0
                                NoteLoggers.logger.log(
                                    3,
                                    "WVNoteViewEditFragment",
                                    "onTouchEvent ACTION_UP isStylusTouch:$isStylusTouch,bottomEmpty:$isPaintBottomNotEmpty"
                                )

                                // Extension is considered only for a non-stylus UP on a non-empty
                                // stroke canvas whose bottom handle content is empty.
                                if (!isStylusTouch
                                    && !fragment.isStrokeEmpty
                                    && isPaintBottomNotEmpty) {
                                    val bottomY = fragment.mPaintView?.contentBottomInScreen ?: 0f
                                    val upY = upMotionEvent.y

                                    val spaceY = fragment.resources.getDimensionPixelSize(R.dimen.dp_60)
                                    NoteLoggers.logger.log(
                                        3,
                                        "WVNoteViewEditFragment",
                                        "onTouchEvent upY:$upY,bottomY:$bottomY,spaceY:$spaceY"
                                    )
                                    // Example: with bottomY 1000, upY 1200 and spaceY 180 px, the
                                    // gap of 200 reaches the threshold and the canvas may grow.
                                    if ((upY - bottomY) >= spaceY) {
                                        // Only a fast second tap in the far area extends the
                                        // canvas; a single tap falls through and does nothing.
                                        if (ClickUtils.isFastDoubleClick()) {
                                            NoteLoggers.logger.log(
                                                3,
                                                "WVNoteViewEditFragment",
                                                "onTouchEvent getRendRect:${fragment.mPaintView?.rendRect}"
                                            )

                                            // Stays 0 when there is no render rect, so the
                                            // extension becomes bottomY plus spaceY.
                                            var bottom = 0f

                                            fragment.mPaintView?.rendRect?.let {
                                                bottom = it.bottom
                                            }
                                            // Grows the canvas so its bottom lands spaceY below
                                            // the content bottom; with bottom 1500, bottomY 1000
                                            // and spaceY 180 this is 0 - (1500 - 1180) = -320, so
                                            // the value can be negative.
                                            val addHeight = 0 - (bottom - (bottomY + spaceY))
                                            fragment.mPaintView?.extendCanvas(addHeight, false)

                                            // roundOut rounds the float rect outward, so the
                                            // integer rect never cuts off a partial pixel of the
                                            // drawing.
                                            val newPaintRect = fragment.mPaintView?.rendRect?.let {
                                                Rect().apply {
                                                    it.roundOut(this)
                                                }
                                            }
                                            NoteLoggers.logger.log(
                                                3,
                                                "WVNoteViewEditFragment",
                                                "onTouchEvent newPaintRect:$newPaintRect"
                                            )

                                            // The paint view is reset and the web side told the
                                            // new size only when a render rect exists after the
                                            // extension.
                                            if (newPaintRect != null) {
                                                fragment.mPaintView?.reset(paintRect = newPaintRect)
                                                fragment.editingPaintInfo?.let {
                                                    // The web side receives the new size in dp,
                                                    // converted from the pixel rect; the attach id and
                                                    // image path are carried over from the paint being
                                                    // edited.
                                                    fragment.webViewContainer?.updatePaint(it.attachId,
                                                        PaintInfo(null, it.attachId, null, null, null, null, null,
                                                            it.imagePath,
                                                            UiHelper.px2dp(newPaintRect.width()).toFloat(),
                                                            UiHelper.px2dp(newPaintRect.height()).toFloat(),
                                                            null, null, null, null, false)
                                                    ) { result ->
                                                        onPaintDoubleClick(fragment, result)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }


                            }
                        }
                    }
                }
            }
        }

        private fun onPaintDoubleClick(fragment : WVNoteViewEditFragment, it: String?) {
            fragment.apply {
                // Outside overlay mode the result is ignored; otherwise edit mode is entered and
                // the caret is put at the end.
                if (mViewModel.mCurrentUiMode.isOverlayMode) {
                    mViewModel.mCurrentUiMode.enterEditMode(true, mRichEditor, reason = "paint double click")
                    webViewContainer?.setEditorCaret("end")
                }
            }
        }

        private fun onPaintScreenTouch(fragment : WVNoteViewEditFragment, it: MotionEvent) {
            fragment.skinWindow?.onScreenTouchEvent(it)
        }

        /**
         * These helpers build a new instance on every call rather than caching one.
         */
        private fun keyboardManager() = KeyComboFactory

        /**
         * Each call creates a new main-looper Handler, so separate calls do not share a message
         * queue.
         */
        private fun mHandler() = Handler(Looper.getMainLooper())

        private fun mViewModel(mainFragment: WVNoteViewEditFragment): ViewModelStoreOwner {
            // A top-level fragment shares its ViewModel store with the activity. A nested fragment
            // uses its own store.
            return if (mainFragment.parentFragment == null) {
                mainFragment.requireActivity()
            } else {
                mainFragment
            }
        }

        private fun mUiHelper() = WVNoteViewEditFragmentUiHelper()

        private fun mSplitScreenHelper(fragment: WVNoteViewEditFragment) = SplitScreenHelper(WVSplitScreenListenerImpl(fragment))

        private fun mDialogFactory(fragment: WVNoteViewEditFragment) = DialogFactory(fragment.activity, fragment)

        private fun mBubbleTipManager(fragment: WVNoteViewEditFragment) = BubbleTipManager()

        private fun mCallContentTipsManager(fragment: WVNoteViewEditFragment) = CallContentTipsManager()

        private fun mNotePastManager(fragment: WVNoteViewEditFragment) = ClipBoardNotePastManager(fragment)

        // 画笔工具板关闭时：退出覆盖模式、保存并上报画笔统计
        private fun mPaintToolKitCloseListener(fragment: WVNoteViewEditFragment) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "model:${fragment.mViewModel.mCurrentUiMode.value}")
            if (fragment is WVQuickNoteViewEditFragment) {
                fragment.mRichEditor?.absToolbar?.getToolbarView()?.visibility = View.VISIBLE
                fragment.mRichEditor?.absToolbar?.getContentView()?.alpha = 1.0F
            }
            val newPaintPresenter = fragment.newPaintPresenter
            // While scrollScaling is true, closing the toolkit changes nothing here. The button,
            // the UI mode, the save and the statistics are all left as they are.
            if (newPaintPresenter != null && !newPaintPresenter.scrollScaling) {
                fragment.changePaintButton()
                // Saving and statistics happen only when leaving overlay mode. After enterViewMode
                // this branch is not re-entered on a later close.
                if (fragment.mViewModel.mCurrentUiMode.isOverlayMode) {
                    fragment.mViewModel.mCurrentUiMode.enterViewMode()
                    val activity = fragment.activity
                    // The doodle is saved only while the activity is not finishing. Statistics are
                    // still reported either way.
                    if (activity != null && !activity.isFinishing) {
                        fragment.saveNoteAndDoodle(fromParent = false, saveWithNode = true)
                    }
                    StatisticsUtils.setEventNoteComplete(MyApplication.getAppContext())
                    OplusTrack.onCommon(MyApplication.getAppContext(), "2001033", "event_click_complete_paint_number", null)
                    val paintHeight = fragment.mPaintView?.paintHeight ?: 0
                    // Divides two Ints before multiplying by 0.45F, so the page count is truncated
                    // first. For example, a paintHeight of 3000 and a width of 1000 give 3 * 0.45
                    // = 1.35. The ceiling below then reports 2.0. A null width falls back to 1,
                    // and a width of 0 would throw.
                    val pageNumber = paintHeight / (fragment.mPaintView?.width ?: 1) * 0.45F
                    val pageContext = MyApplication.getAppContext()
                    val ceilPageNumber = Math.ceil(pageNumber.toDouble())
                    val pageMap = HashMap<String, String>()
                    pageMap["key_paint_page_number"] = ceilPageNumber.toString()
                    OplusTrack.onCommon(pageContext, "2001033", "event_paint_page_number", pageMap)
                    fragment.mCoverDoodlePresenter?.let { presenter ->
                        val heightContext = MyApplication.getAppContext()
                        val noteHeight = presenter.getNoteHeight()
                        val heightMap = HashMap<String, String>()
                        heightMap["key_detail_page_total_height"] = noteHeight.toString()
                        OplusTrack.onCommon(heightContext, "2001033", "event_detail_page_total_height", heightMap)
                    }
                }
                // Tips are dismissed 100 ms later, on the web view's queue, instead of
                // immediately. If mRichRecyclerView is null, the tips are never dismissed here.
                fragment.mRichRecyclerView?.postDelayed({ dismissToolKitTips(fragment) }, 100L)
                fragment.mCoverDoodlePresenter?.correctingDoodle()
            }
        }

        private fun dismissToolKitTips(fragment: WVNoteViewEditFragment) {
            if (fragment.popToolKit?.isShowing() == true) {
                fragment.popToolKit?.dismissTips()
            }
        }

        private fun needClearFocusMessage(fragment: WVNoteViewEditFragment): String {
            return "needClearFocus :${fragment.mUiHelper.isAigcDialogShowing()}, aigcInProcess:${fragment.mViewModel.aigcInProcess} ${fragment.isAigcHideSoftInput}"
        }

        private fun needClearFocusSpeechDialogMessage(fragment: WVNoteViewEditFragment): String {
            return "needClearFocus isShowSpeechDialog:${fragment.isShowSpeechDialog}"
        }

        private fun needKeepFocusAtStopMessage(): String = "needKeepFocusAtStop showTableColorPanel: true"

        private const val REQUEST_CODE_SHARE_IMAGE = 6

        private const val REFRESH_TIME: Long = 300

        fun newInstance(twoPane: Boolean = false, note: RichNoteWithAttachments? = null,
                        folderGuid: String? = null, folderName: String? = null,
                        searchList: ArrayList<String>? = null, searchAttachmentId: String? = null,
                        hasOffset: Boolean = false, noteDetailType: Int = 3,
                        playingUUID: String = "", checkPaintType: String = ""
        ): WVNoteViewEditFragment {
            val argument = Bundle()
            argument.putParcelable("note", note)
            argument.putString("note_folder_guid", folderGuid)
            argument.putString("note_folder", folderName)
            argument.putBoolean("twopane", twoPane)
            argument.putStringArrayList("search_text", searchList ?: arrayListOf())
            argument.putString("search_attachment_id", searchAttachmentId)
            argument.putBoolean("hasOffset", hasOffset)
            argument.putInt("NoteDetailType", noteDetailType)
            argument.putString("playing_uuid", playingUUID)
            argument.putString("paint_type", checkPaintType)
            return WVNoteViewEditFragment().apply {
                arguments = argument
            }
        }
    }

    var cssProperty: CSSPropertyManager? = null

    internal var hasCalledRefresh: Boolean = false

    private var diableExecuteEnterEditModeJob: Job? = null

    private var forwardEventHelper: ForwardEventHelper? = null

    var jobForInBlockHorizontalSliding: Job? = null

    private var isClickEditor = false

    private var isHandlingSpeechForWindowSwitch = false

    var insertCallbackId: Int? = null

    var insertedPictureCount: Int = 0

    var needInsertEnd: Boolean = false

    // 是否通过点击空白区域插入
    internal var insertByClickSpace = false

    var markNeedUpdateContent = false

    var isOnDragging: Boolean = false

    internal var h5ShareUrlData: ShareUrlData? = null

    private var lifeCycler: CoverDoodleLifeCycler? = null

    private lateinit var lifecycleOwner: LifecycleOwner

    @Volatile
    internal var isEnteredWithSeamlessAnimation: Boolean = false

    internal var isEditToPaint: Boolean = false

    var imeVisible: Boolean = false

    var minScaleData: Float = 0f

    var maxScaleData: Float = 0f

    private var linkClickTime: Long = 0L

    private var keyboardChanged = false

    /**
     * 待裁剪的附件ID，用于在保存完成后启动裁剪
     */
    private var mPendingCropAfterSave: String? = null

    private var disallowInterceptTouchEvent = false

    private var disallowInterceptTouchEventByPaint: Boolean = false

    internal var mAdapter: WVAdapter? = null

    internal open var lastToolBarPaddingEnd = 0

    internal var firstContentPaddingTop = 0F

    /** 页面重建时正在编辑的画笔组件 attachId。 */
    private var lastEditingAttachId: String? = null

    private var mLastLongClickAttachId: String? = null

    private var mLastLongClickType: String? = null

    internal var mNewRecordDataAttachment: Attachment? = null

    var mRecoverDialog: android.app.Dialog? = null

    var isExitAndSavingPaint: Boolean = false

    private var isModifyNoteStatistic: Boolean = false

    /**
     * This is volatile because it may be read off the thread that sets it. A check followed by a
     * set is still two separate steps.
     */
    @Volatile
    internal var isProcessingPaintEditing: Boolean = false

    @Volatile
    internal var isSeamlessAnimationInProgress: Boolean = false

    var lastAigcFromToolbar: Boolean = false

    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    private var isFromPencilTouch = false

    var aigcTextReWriteListener: EditActionListener? = null

    var isSpeechClick = false

    /**
     * Paint attachment currently being edited. Crop takes its snapshot from this, so it can be
     * null when no paint is open.
     */
    var editingPaintInfo: PaintInfo? = null

    var editingPaintHasLoad: Boolean = false

    private var interceptBackPressWhenAigcReplaceAnimation: Boolean = false

    var isAigcHideSoftInput: Boolean = false

    var dropPermissions: DragAndDropPermissions? = null

    var isTitleFocus: Boolean? = null

    var isContentFocus: Boolean? = null

    private var longPressType: String? = null

    // 百度输入法分享图片的receiver
    private var baiduInputShareLocalReceiver: LocalReceiver? = null

    /**
     * This instance field shadows the companion lastClickTime inside instance members, so each
     * fragment keeps its own value here.
     */
    private var lastClickTime = 0L

    /**
     * null means no paint-edit request has been timestamped yet.
     */
    internal var lastPaintEditingRequestTime: Long? = null

    var localReceiver: LocalReceiver? = null

    internal var fromVoiceInput = false

    // 点击的PaintInfo
    private var clickPaintInfo: PaintInfo? = null

    var aigcDetailLauncher: ActivityResultLauncher<Intent>? = null

    private var aigcShareAnchor: View? = null

    /**
     * 停止ai改写确认退出弹窗 是否是用户点击 确认 退出
     */
    private var confirmStopAigcByUser = false

    private var aikitAbandonDialog: Dialog? = null

    /**
     * This is held for a later call, so it can capture state from the moment it was set. Clear it
     * once it has run.
     */
    private var aiAbandonAction: (() -> Unit)? = null

  /**
   * 拦截AIGC点击
   */
  private var interCepterAigcClick = false

    // 剪裁前保存的原始PaintInfo
    var mOriginalPaintInfoForCrop: PaintInfo? = null

    var isFromQuickCard: Boolean = false

    var isFromQuickNote: Boolean = false

    var isFromSearchNoteList: Boolean = false

    private var keyboard = 0

    private var lastClickOutSideTime: Long = 0

    private var lastPaintMenuClickTime: Long = 0

    var mPaintRectF: RectF? = null

    private var mUnFoldState = false

    var mIsTextDark: Boolean = false

    var isNeedParseNote: Boolean = false

    private var isHigherFeatureListVersion = false

    var mNavigationBarInsetsBottom: Int = 0

    var mStartTime: Long = 0

    internal var isSpecialState = false

    var isClickAudioToDetail: Boolean = false

    private var lastScreenshotSaveTime: Long = 0

    var firstCreate: Boolean = false

    private var lastNewPaintEditingTime: Long = 0 //需要拉高webView高度的时间点

    var isPendingDestroyWebView = false

    // 配置变化时间记录
    private var lastConfigurationChangeTime = 0L

    /** 上次 OCR 扫描成功的时间（ms） */
    private var ocrSucceseTime: Long = 0

    var mImeHeight: Int = 0

    /**
     * 屏幕宽度。
     */
    var mScreenW = 0

    /**
     * 屏幕高度。
     */
    var mScreenH = 0

    private var mSmallestScreenWidthDp: Int = 0

    var isInBlockHorizontalSliding: Boolean = false

    internal var mRectScrollY: Float = 0.0f

    var lastScrollDy: Int = 0

    /** 划词工具面板点击 AIKIT 入口时保存的选中信息 */
    var aikitSelectionInfo: SelectionInfo? = null

    var ancher: View? = null

    internal var contentLineHeight = 1.8f

    var coordinate: CoordinatorLayout? = null

    private var createNewQuick: Boolean = false

    /**
     * This guards against posting the web view destroy callback more than once.
     */
    private var destroyWebViewCallbackPosted: Boolean = false

    private var extraPanelDismissPopupCallback: (() -> Unit)? = null

    var guideCycleStylusClick: View? = null

    var guideCycleStylusStub: ViewStub? = null

    private var hasContent: Boolean = false

    var hasOffset: Boolean = false

    var insertPicSingleExecutors: ExecutorService? = null

    private var isCheckingPermissions = false

    private var isDeviceFold = false

    var isDevicePad = false

    var isShowCoverLoading: Boolean = false

    internal var isShowSpeechDialog: Boolean = false

    var jumpToTwoPane: Boolean = false

    internal var mASRAttachment: Attachment? = null

    var mAddQuickNote: MenuItem? = null

    var mAddWidgetBtn: MenuItem? = null

    var mAiMenuImgPad: ImageView? = null

    var mAiPaintTempFilePath: String? = null

    var mAttachmentDragAndDropHelper: WVDragAndDropHelper? = null

    var mBackCloth: View? = null

    var mBackGround: LinearLayout? = null

    var mBoldMenuLayout: FrameLayout? = null

    private var mBottomMenuAnimatorHelper: NavigationAnimatorHelper? = null

    private var mBottomSheetDialogFragment: COUIBottomSheetDialogFragment? = null

    /**
     * 设置全局气泡，添加到卡片/清单的Item上
     */
    var mBubbleTipAttachmentId: String? = null

    var mChangeManualSkinRunnable: Runnable? = null

    var mContent: ContentFrameLayout? = null

    var mContentSearchMenu: MenuItem? = null

    var mCoverDoodlePresenter: CoverDoodlePresenter? = null

    private var mCoverPaintAttachmentNew: Attachment? = null

    //CoverDoodle
    var mCoverPaintView: CoverPaintView? = null

    private var mCoverPictureAttachmentNew: Attachment? = null

    var mDeleteCompletelyBtn: MenuItem? = null

    var mDeleteNoteBtn: MenuItem? = null

    var mDiffCOUIToolTips: COUIDefaultTopTips? = null

    private var mDividerLineView: View? = null

    var mDocxFile : File? = null

    var mEditCompleteBtn: EditCompleteTextButton? = null

    /**
     * 编辑区域。
     */
    var mEditFrame: FrameLayout? = null

    private var mEnableAdaptiveVibrator: Boolean = false

    /**
     * 隐私笔记加密操作按钮
     */
    var mEncryptBtn: MenuItem? = null

    var mErrorCOUIToolTips: COUIDefaultTopTips? = null

    //语音\图片扩展展开
    var mExtraMenuImgPad: ImageView? = null

    var mFakeCurrentScreen: NoteViewEditFakeCurrentScreenHelper? = null

    private var mIsAbnormalEnd = false

    internal var mIsShowVioceToast: Boolean = false

    var mItalicMenuLayout: FrameLayout? = null

    var mLargeToolbarLayoutRoot: View? = null

    var mLargeTopNormalToolbarLayout: LinearLayout? = null

    var mLargeTopTableToolbarLayout: LinearLayout? = null

    private var mLastLongClickRect: String? = null

    var mLinearMotorVibrator: LinearmotorVibratorProxy? = null

    var mMaskOcr: View? = null

    var mMaskScreen: NoteDetailMaskHelper? = null

    var mMoveFolder: MenuItem? = null

    /**
     * 时间日期显示区域
     */
    var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null

    /**
     * 确认编辑回调。
     */
    var mOnEditCompleteListener: ((Boolean) -> Unit)? = null

    var mOverFlowButton: View? = null

    var mPaintBucketMenuLayout: FrameLayout? = null

    var mPaintMenuImgPad: ImageView? = null

    //涂鸦
    var mPaintView: CoverPaintView? = null

    private var mPhotoPopWindow: COUIPopupListWindow? = null

    var mQuickInputMenuImgPad: ImageView? = null

    private var mRecordLanguageBtn: MenuItem? = null

    var mRecoverBtn: MenuItem? = null

    var mRedoBtn: ImageView? = null

    var mRedoMenu: MenuItem? = null

    var mRemindBtn: MenuItem? = null

    internal var mRemindDialogWrapper: RemindDialogWrapper? = null

    private var mRemindSettingDialog: AlertDialog? = null

    /**
     * Rich Editor,编辑服务及接口。
     */
    var mRichEditor: WVRichEditor? = null

    var mRichLinearLayout: View? = null

    //格式设置弹窗
    var mRichMenuImgPad: ImageView? = null

    var mRichRecyclerView: WebView? = null

    /**
     * 是否已经保存
     */
    var mSavedState : Boolean = false

    /**
     * Invoked once scrolling ends, then reusable by whoever sets it.
     */
    internal var mScrollEndCallback: (() -> Unit)? = null

    var mSettingMenu: MenuItem? = null

    var mShareBtn: MenuItem? = null

    var mShareDialogRunner: DelayDialogRunner? = null

    var mSkinBoardDialog: SkinBoardDialog? = null

    /**
     * 3D壁纸皮肤选择按钮
     */
    var mSkinBtn: MenuItem? = null

    private var mSkinContentBgColor: Int = 0

    /**
     * 3D壁纸皮肤工具栏内容区域文字颜色
     */
    var mSkinContentColor = -1

    var mSkinLayout: View? = null

    private var mSkinTimeColor: Int = 0

    private var mSpeechGuide: SpeechGuide? = null

    var mStatusBarHeight: Int = 0

    var mStrikethroughMenuLayout: FrameLayout? = null

    private var mTalkbackObserver: WVTalkbackObserver? = null

    private var mTextActionModeCallback: WVTextActionModeCallbackNew? = null

    private var mTextLineHeight: Int = 0

    var mTipsBack: View? = null

    /**
     * tips的父容器
     */
    var mTipsContainer: View? = null

    var mTodoMenuImgPad: ImageView? = null

    var mToolBar: COUIToolbar? = null

    var mToolBarFrameLayout: FrameLayout? = null

    /**
     * 编辑工具栏
     */
    var mToolBarLayout: RelativeLayout? = null

    var mToolBarLayoutContainer: View? = null

    //pad toolbar
    var mToolbarAnimOnPadHelper: WVToolbarAnimOnPadHelper? = null

    var mToolbarExtraPopupOnPad: ToolbarPopupMenu? = null

    var mToolkitView: ToolkitView? = null

    var mTopCloth: View? = null

    var mTopNoteBtn: MenuItem? = null

    internal var mTxtLoadingDialog: WindowAttachCallback? = null

    var mUnderlineMenuLayout: FrameLayout? = null

    var mUndoBtn: ImageView? = null

    var mUndoMenu: MenuItem? = null

    /**
     * 语音界面返回编辑页面的附件对象。
     */
    internal var mVoiceAttachment: Attachment? = null

    internal var mVoiceAttachmentPath: String? = null

    //语音图片按钮
    var mVoiceMenuImgPad: ImageView? = null

    var mVoicePictureAttachment: Attachment? = null

    private var menuBuildNewNoteIcon: ImageView? = null

    var menuHelper: ToolbarMenuItemHelper? = null

    var needShowContentTip = false

    var newCoverPaintPresenter: NewPaintPresenter? = null

    /** 手写编辑 Presenter */
    var newPaintPresenter: NewPaintPresenter? = null

    /**
     * True while the fragment is in its paused state, so work can tell a pause apart from normal
     * operation.
     */
    var onPausing = false

    var pluginCopyDialog: Dialog? = null

    private var startY = 0.0f

    private var superLinkPopWindow: COUIPopupListWindow? = null

    var popToolKit: WVToolKitPopupWindow? = null

    /**
     * bottomSheetFragment弹起时的底部anchorView
     */
    var panelAnchorView: View? = null

    private var showSkinWindowWhenEnterOverlayMode: Boolean = false

    var skinWindow: NoteDetailSkinWindow? = null

    private var skinWindowStub: ViewStub? = null

    var twoPane: Boolean = false

    var isPadOrExport: Boolean = false

    var shareBtnTintIsBlack: Boolean? = null

    private var skinRenderer: EditPageSkinRenderer? = null

    internal var seamlessAnimationProgress = 0f

    // 无缝动画相关属性
    private var seamlessAnimationImageView: ImageView? = null

    // 标记无缝动画是否开启标志
    private var seamlessAnimationIsOpen = false

    private var seamlessAnimationViewStub: ViewStub? = null

    private var seamlessAnimationCallback: SeamlessAnimationObserver? = null

    private val seamlessAnimationEndListeners = mutableListOf<() -> Unit>()

    var summaryController: SummaryControllerInterface? = null

    var isFirstChanged: Boolean = false

    private var isNeedDealShowHide = false

    var saveingNoteAndDoodle = false

    var speechPanelFragment: SpeechRecorderFragment? = null

    // 记录当前笔记的缩放比例
    private var skinScale = 0f

    var paintPagePopupWindow: NotePaintLongPressPopupWindow? = null

    private var shareDialog: Dialog? = null

    private var mRotation = 0

    var runner: DelayDialogRunner? = null

    internal var textLength = 0

    var selectionInfo: SelectionInfo? = null

    private var mNoteDetailType = NoteDetailType.DEFAULT

    var isImgInsertSaved: Boolean = false

    // 焦点变化监听
    private var webViewFocusChangeListener: View.OnFocusChangeListener? = null

    var webViewContainer: NoteWebViewBridge? = null

    private var urlContentGetter: UrlContentGetter? = null

    private var openFullPageHelper: OpenFullPageHelper? = null

    val renderingSkins = arrayListOf<String>()

    private var mRect = ""

    var focusPosOnDrop = -1

    var currSkinId = ""

    var titleLineHeight = 0f

    /**
     * 发送富文本编辑器命令接口,
     */
    var richTextToolItemClickListener: RichTextCommands? = null

    private var richColorPicker: TextColorPicker? = null

    var richTextToolPanel: RichTextToolPanel? = null

    @JvmField
    var tableToolPanel: TableToolPanel? = null

    @JvmField
    var tableColorToolPanel: TableColorToolPanel? = null

    private lateinit var tablePanelViewStub: ViewStub

    internal lateinit var tableColorPanelViewStub: ViewStub

    var tableColorPopWindow: TableColorPopupWindow? = null

    var tableToolItemClickListener: TextStyleListener? = null

    var tableColorToolItemClickListener: TableColorListener? = null

    //是否点击了字体颜色
    private var richColorIsSelect = false

    private val richToolbarConfig = RichToolbarConfig()

    private var contentHasTableObserved = false

    internal var retryDialog: AlertDialog? = null

    /**
     * 富文本点击监听事件
     */
    open var optionClickListener: EditorActionListener? = null

    private var tableOptionMenu: TableOptionMenu? = null

    var richTextFormatOptionMenuManager: RichTextFormatOptionMenuManager? = null

    var paintEditTime = 0L

    private var sysDragManager: SysDragManager? = null

    private var stylusHelper: StylusConnectHelper? = null

    /**
     * Starts as false.
     */
    val initJsContent: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * True from the start for the quick-note subclass.
     */
    var isTouchedWindow = this is WVQuickNoteViewEditFragment

    private var canReExecuteEnterEditMode = true

    /**
     * The callback function for the note detail activity.
     */
    private var recycledCallBack: ((String, Fragment?, Boolean) -> Unit)? = null

    fun setRecycledCallBack(callBack: ((String, Fragment?, Boolean) -> Unit)?) {
        recycledCallBack = callBack
    }

    // A set, so queuing the same path twice still yields one deletion entry.
    internal val mOldPathsToDelete = mutableSetOf<String>()

    internal val scaleUtils = NewPaintScaleUtils()

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    val mHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    private val mLargeMenuImgClickListener = LargeMenuImgClickListener(this)

    private val mHigherVersionLargeMenuImgClickListener = HigherVersionLargeMenuImgClickListener()

    // Compiled once per fragment instead of on every match, because Pattern compilation is
    // comparatively costly.
    private val nameAndEmailPATTERN = Pattern.compile(RichToolbarConfig.REGEX_MAIL)

    var recognizeResult: StringBuilder? = null

    var speechInputIndex = 0

    // Content URI of the secure setting that lists enabled accessibility services. A
    // ContentObserver registered on it is notified when that list changes.
    private val mTalkBackUri: Uri = Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)

    private var tipRunnable: Runnable? = null

    /**
     * Created on first use and bound to this fragment instance.
     */
    val recordDataTransformHelper by lazy { RecordDataTransformHelper(this) }

    private var preUiMode = 0 //UI_MODE_NIGHT_UNDEFINED

    private var mNoteTimeLinearLayoutPaddingProportion: Float? = null

    internal val speechResultCallback: WVSpeechResultCallback by lazy { WVSpeechResultCallback(this) }

    internal var searchList: MutableList<String> = mutableListOf()

    /**
     * 目前显示的是搜索词id
     */
    var searchAttachmentId: String? = null

    var paintChangePair: Pair<String, String>? = null

    var paintShareTime: Long = 0

    // Defaults to ADJUST_RESIZE, so a restore that runs before any earlier mode was saved falls
    // back to resizing for the keyboard.
    internal var flagSoftInputBefore = android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

    /**
     * Slides the view in from one full height above its own position (fromY -1) down to its
     * resting place.
     */
    private var transLateAnimation = TranslateAnimation(
        Animation.RELATIVE_TO_SELF,
        0f,
        Animation.RELATIVE_TO_SELF,
        0f,
        Animation.RELATIVE_TO_SELF,
        -1f,
        Animation.RELATIVE_TO_SELF,
        0f
    )

    internal val sharedViewModel: ActivitySharedViewModel by viewModels(ownerProducer = { requireActivity() })

    private var mHasMotorVibrator = false

    private lateinit var shareManager: NoteH5ShareManager

    var shareBlocksJob: Job? = null

    private var pendingShowSuperLinkPopWindow = false

    private var pendingSuperLinkAnchorRef: WeakReference<View>? = null

    private var pendingSuperLinkOffsetX = 0

    private var pendingSuperLinkOffsetY = 0

    private var pendingShowSuperLinkJob: Job? = null

    var voiceAIGCTipsSnackBar: COUISnackBar? = null

    var scrollState: Int = 0

    internal lateinit var urlGetDebounceHelper: DebounceHelper

    private lateinit var renderSkinDebounceHelper: DebounceHelper

    var pocketStudioWrapper: PocketStudioWrapper? = null

    private var showImageUri: Uri? = null

    var webSearchOperationController: WVSearchOperationController? = null

    /** 检查权限辅助类 */
    private var permissionManager: PermissionManager? = null

    private var timeOfCreateView: Long = 0

    private var uiCallBack = false

    private var webContentInited = false

    internal var mMenuColor = 0

    /**
     * 编辑的ViewModel
     */
    val mViewModel: NoteViewRichEditViewModel by lazy {
        // Scoped to this fragment rather than the activity, so each fragment instance gets its own
        // view model. It survives configuration changes of this fragment only.
        ViewModelProvider(this).get(NoteViewRichEditViewModel::class.java)
    }

  internal val insertAtomicInteger = AtomicInteger()//记录插入图片的数量

    val mBubbleTipManager by lazy {
        BubbleTipManager()
    }

    val mCallContentTipsManager by lazy {
        CallContentTipsManager()
    }

    internal val insertBatchImageUtils by lazy {
        InsertBatchImageUtils()
    }

    /**
     * Created on first use. It holds a reference to this fragment, so it lives exactly as long as
     * the fragment does.
     */
    val mUiHelper by lazy {
        WVNoteViewEditFragmentUiHelper(this)
    }

    val audioPlayViewModel: NoteViewEditAudioPlayViewModel by lazy {
        ViewModelProvider(this)[NoteViewEditAudioPlayViewModel::class.java]
    }

    val audioPlayerHelper: WVNoteViewEditAudioPlayHelper by lazy { WVNoteViewEditAudioPlayHelper(this) }

    val aigcTextHelper: NoteViewEditAigcTextHelper by lazy {
        NoteViewEditAigcTextHelper(this)
    }

    val scrollBarHelper: WVScrollBarHelper by lazy {
        WVScrollBarHelper(this)
    }

    val docExportModelWrapper: ExportModelWrapper by viewModels()

    /**
     * Scoped to this fragment, unlike the activity-shared view models above.
     */
    internal val noteBookViewModel: NoteBookViewModel by viewModels()

    private val notebookAgent by NotebookAgentFactory.create(this)

    private val notebookEncryptAgent = EncryptedItemHelper<WVNoteViewEditFragment>(this)

    internal val mDialogFactory = lazy { DialogFactory(activity, this) }

    internal val encryptedActivityResultProcessor = EncryptedActivityResultProcessor(this)

    /**
     * Created on first use and bound to this fragment instance.
     */
    val mSplitScreenHelper by lazy { SplitScreenHelper(WVSplitScreenListenerImpl(this)) }

    internal val wvCaptureScreenHelper by lazy { WVCaptureScreenHelper() }

    val alarmHelper by lazy {
        CheckPermissionHelper()
    }

    val onDataSyncListener = WVSplitDataSyncListenerImpl(this)

    internal var webUndoManager: UndoManager2? = null

    /**
     * Created on first use and bound to this fragment instance.
     */
    val mNotePastManager by lazy { ClipBoardNotePastManager(this) }

    /**
     * lateinit: must be assigned before first use or access throws.
     */
    lateinit var paintTask:AtomicInteger

    private lateinit var mTimeChangeReceiver: BroadcastReceiver

    private val mPaintToolKitCloseListener: () -> Unit = {
        WVNoteViewEditFragment.mPaintToolKitCloseListener(this)
    }

    private lateinit var scrollStateChangeListener: BounceLayout.ScrollStateListener

    private val onBounceLayoutListener = object : BounceLayout.BounceLayoutClickListener {
        override fun onBounceLayoutClick() {
            NoteLoggers.COMMON.log(3, TAG, "onBounceLayoutClick isHigherFeatureListVersion:$isHigherFeatureListVersion")
            if (isHigherFeatureListVersion) {
                // On newer feature-list versions, a tap on the bounce layout stops the window from
                // taking input-method focus.
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            }
        }
    }

    private val mToolbarAndCompleteBtnLayoutListener = WVNoteViewEditFragmentToolbarLayoutListener(this)

    internal open val paintFingerTouchListener: FingerTouchListener by lazy {
        WVNoteViewEditFragmentPaintFingerTouchListener(this)
    }

    val richTextToolPanelViewModel: RichTextToolPanelViewModel by viewModels()

    internal val tableToolPanelViewModel by viewModels<BucketPanelViewModel>()

    val tableColorToolPanelViewModel: TableColorToolPanelViewModel by viewModels()

    internal val externalHelper = ExternalActionHelper(this)

    val keyboardManager by lazy {
        KeyComboFactory
    }

    internal val paintResultHandler by lazy { NewPaintResultHandler(this) }

    private var toolkitScreenshotReceiver: LocalReceiver? = null

    private val focusListener = ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, newFocus ->
        remainSearchAction(oldFocus, newFocus)
    }

    //h5share
    internal var isShowH5share = false

    val touchShareManager = TouchShareManager()

    private val shareCallback: ShareCallback = ShareCallback(this)

    val stateChangeListener = object : StateChangeListener {
        override fun onStateChange(oldState: Int, newState: Int) {
            // States 1 and 6 turn the back animation back on; every other state disables it.
            if (newState == 1 || newState == 6) {
                mViewModel.disableBackAnim.value = false
            } else {
                mViewModel.disableBackAnim.value = true
            }
        }
    }

    private val webViewDispatchTouchEventListener = WebViewDispatchTouchEventListener()

    /** Consumes stylus events while the note is in view mode, as the cover-paint editor's listener does. */
    inner class WebViewDispatchTouchEventListener : DispatchTouchListener {
        override fun onDispatchTouchEvent(ev: MotionEvent?): Boolean {
            val isStylus = ev != null && (0 until ev.pointerCount).any { ev.getToolType(it) == MotionEvent.TOOL_TYPE_STYLUS }
            return isStylus && mViewModel.mCurrentUiMode.isViewMode
        }
    }

    private val callback = object : TouchShareManager.ShareDataProvider<RichNoteWithAttachments> {

        override fun requestContext(): Context {
            return MyApplication.getAppContext()
        }

        override fun requestShareData(callback: TouchShareManager.ShareDataCallback<RichNoteWithAttachments>) {
            val shareIsCurrentDetailFolderEncrypted = noteBookViewModel.isShareCurrentDetailFolderEncrypted()
            NoteLoggers.COMMON.log(3, TAG, "touchShare shareIsCurrentDetailFolderEncrypted = $shareIsCurrentDetailFolderEncrypted")
            // Notes in an encrypted notebook are refused outright, and no share data is built for
            // them.
            if (shareIsCurrentDetailFolderEncrypted) {
                callback.onShareUnavailable()
            } else {
                lifecycleScope.launch(
                    block = WVNoteViewEditFragmentRequestShareData(this@WVNoteViewEditFragment, callback, null)
                )
            }
        }
    }

    // Null until assigned, so callers have to handle the case where no runner exists yet.
    private var notifyNoteDataChangedRunner: ControlledRunner<Unit>? = null

    val changeSoftInputContentObserver = ChangeSoftInputContentObserver(this)

    /**
     * Callback run when a notebook is picked: it moves the note being edited to the chosen folder.
     */
    private val chooseNotebookListener: (ChosenFolderInfo) -> Unit = { info: ChosenFolderInfo ->
        chooseNotebookListener(this, info)
    }

    internal val scrollChangedListener = ScrollChangedListener(this)

    private lateinit var dragCallback: WVDragCallback

    private val scaleSwitchAnimatorHelper by lazy {
        ScaleSwitchAnimatorHelper()
    }

    // Lazy, so a single runner instance is created on first save and reused for later ones.
    internal val saveBlocksRunner by lazy { ControlledRunner<Unit>() }

    var tempAttachmentId = ""

    var itemScreenshot: View? = null

    private var mResetFontDialog: AlertDialog? = null

    private var mExportNoteDialog: Dialog? = null

    private var selectedRect: RectF? = null

    private var lastEditTimeMills: Long = 0

    private var lastCompletedPaintTimeMills: Long = 0

    var mBlockCollectorHelper: BlockCollectorHelper? = null

    var mRichDataInit: RichNoteWithAttachments? = null

    override fun onCompleted(state: DownloadState) {
        NoteLoggers.COMMON.log(5, "WVNoteViewEditFragment", "onDownloadState:$state")
        // Only a successful font download updates the paint font. The install-click flag is read
        // before it is cleared, so the broadcast carries its old value.
        if (state is DownloadSuccess) {
            if (state.resource is FontResource) {
                val notify = StatisticsUtils.isNotifyInstallClick()
                StatisticsUtils.setNotifyInstallClick(false)
                StatisticsUtils.clearDownloadMap()
                notifyPaintFontState("fontFamilyMode", state.resource.fontFamilyMode)
                mPaintView?.useFontFamily(state.resource.fontFamilyMode, true)
                MyApplication.getAppContext().sendBroadcast(Intent("font_download_finish").putExtra("notify_status", notify))
            }
        }
    }

    override fun setImgScaleValue(pxScale: Float) {
        NoteLoggers.COMMON.log(3, "STEPU", "==================================\nsetImgScaleValue: $pxScale")
    }

    fun addQuickInput() {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "addQuickInput")
        if (mViewModel.mCurrentUiMode.isViewMode) {
            mViewModel.mCurrentUiMode.enterEditMode(richEditor = this.mRichEditor)
            // The shared flag makes sure the quick input is added once, by whichever comes first:
            // the IME visibility callback or the timeout.
            val isTriggered = Ref.BooleanRef()
            // Both paths replace this one-shot listener with the plain onImeEndGlobal listener, so
            // later IME changes no longer add quick input.
            val listener: (Boolean) -> Unit = { onQuickInputImeVisible(isTriggered, this, it) }
            mRichEditor?.absToolbar?.imeVisibleListener = listener
            // Falls back to adding the quick input if the IME callback has not fired within 500 ms
            mRichEditor?.postDelayed({ onQuickInputTimeout(isTriggered, this) }, 500)
        } else {
            addQuickInputInternal()
        }
    }

    private fun addGalnoliaFontListener() {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "addGalnoliaFontListener")
        lifecycleScope.launch {
            // The font listener work runs on the IO dispatcher, off the main thread, and is
            // cancelled together with the fragment's lifecycle scope.
            withContext(Dispatchers.IO) {
                galnoliaFontListenerWork(this@WVNoteViewEditFragment)
            }
        }
    }

    private fun addQuickInputInternal() {
        richTextFormatOptionMenuManager?.addQuickInput { enterSlashFromToolbar(this) }
    }

    private fun autoSavePaint() {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "autoSavePaint $paintChangePair")
        SavePaintHelper.autoSavePaint(
            this,
            mViewModel,
            newPaintPresenter,
            editingPaintInfo,
            mViewModel.mRichData?.noteGuid,
            paintChangePair ?: return,
        )
    }

    private fun autoSavePaintVersion() {
        if (MessageBuilder.isApplicable(this) && !mViewModel.mCurrentUiMode.isAutoSavedPaintVersion) {
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "autoSavePaintVerison")
            // A version is only written when the skin window was clicked or the paint content
            // changed.
            if (skinWindow?.hasClickSkinWindow == true || newPaintPresenter?.isPaintChange == true) {
                // The flag is set before the version update, so each UI mode saves the paint
                // version at most once, even if the update fails.
                mViewModel.mCurrentUiMode.isAutoSavedPaintVersion = true
                updatePaintImageVersion()
            }
        }
    }

    fun automaticAdsorptionTimeInformationBar(scrollDir: Int?) {
        // Returns early whenever MessageBuilder.isApplicable holds, which is the opposite of the
        // check in autoSavePaintVersion.
        if (MessageBuilder.isApplicable(this)) {
            return
        }
        val scrollY = mRichRecyclerView?.scrollY ?: 0
        val timeBarHeight = mNoteTimeLinearLayout?.height ?: 0
        // Snaps only when the page is scrolled part of the way into the time bar. A scrollY of 0,
        // or one at least the bar height, leaves the position unchanged. Example: with a 120 px
        // bar and scrollY 40, scrolling in direction 1 moves by -40 back to the top, and direction
        // -1 moves by 80 to hide the bar fully.
        if (scrollY != 0 && abs(scrollY) < timeBarHeight) {
            NoteLoggers.untitledLogger.log(3,"WVNoteViewEditFragment", "automaticAdsorptionTimeInformationBar, dir:$scrollDir, scrollY:$scrollY, timeBarHeight:$timeBarHeight")
            if (scrollDir == 1) {
                webViewContainer?.setCaretPosition(scrollY, -scrollY)
            } else if (scrollDir == -1) {
                webViewContainer?.setCaretPosition(scrollY, timeBarHeight - scrollY)
            }
        }
    }

    fun beforeAigcDelete(deleteAction: () -> Unit) {
        aiAbandonAction = deleteAction
        // The dialog is shown from the lifecycle scope, so it is dropped if the fragment's
        // lifecycle is already destroyed. The stored delete action is kept for the dialog's
        // result.
        lifecycleScope.launch {
            mDialogFactory.value.showDialog(35,null)
        }
    }

    /**
     * 构建extraInfo参数
     *
     * @param src 图片src
     * @param attachmentId 附件ID（可选）
     * @param subScene 子场景（可选）
     * @return 扩展信息json字符串
     */
    private fun buildExtraInfo(src: String?, attachmentId: String?, subScene: String?): String? {
        try {
            val noteId = mViewModel.mRichData?.noteGuid
            // 验证noteId
            if (noteId.isNullOrEmpty()) {
                NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "[GalleryAiPaint] buildExtraInfo: noteId is null or empty")
                return null
            }

            // locateAttachmentId：优先使用传入的，否则从src查找
            var locateAttachmentId = attachmentId
            if (locateAttachmentId.isNullOrEmpty()) {
                if (!src.isNullOrEmpty()) {
                    NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "[GalleryAiPaint] buildExtraInfo: attachmentId not provided, finding from src = $src")
                    locateAttachmentId = findAttachmentIdFromSrc(src, noteId)
                } else {
                    NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "[GalleryAiPaint] buildExtraInfo: src is null or empty")
                }
            } else {
                NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "[GalleryAiPaint] buildExtraInfo: using provided attachmentId = $locateAttachmentId")
            }

            // 构建JSON
            val map = LinkedHashMap<String, String>()
            map["noteId"] = noteId
            if (!locateAttachmentId.isNullOrEmpty()) {
                map["locateAttachmentId"] = locateAttachmentId
            }
            // An empty subScene is still written; only null is omitted.
            if (subScene != null) {
                map["subScene"] = subScene
            }
            val gson = Gson()
            val json = gson.toJson(map)
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "[GalleryAiPaint] buildExtraInfo: json = $json")
            return json
        } catch (t: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable("WVNoteViewEditFragment", "[GalleryAiPaint] buildExtraInfo: error", t)
        }
        return null
    }

    /**
     * 根据标准化比例和图片尺寸计算实际可见区域
     *
     * @param normalizedRatios 标准化的封面图可见区域比例(0-1范围)
     * @param targetImageSize 目标显示图片尺寸
     * @return 实际需要输出的图片区域
     */
    fun calculateActualVisibleRect(normalizedRatios: RectF, targetImageSize: Pair<Int, Int>): Rect {
        // 计算当前封面图的缩放比例
        val currentPaintViewScale = getCurrentPaintScale()

        val initialImageWidth = targetImageSize.first
        val initialImageHeight = targetImageSize.second

        // 计算实际可见区域在原始封面图中的像素坐标
        val left = (normalizedRatios.left * initialImageWidth * currentPaintViewScale).toInt()
        val top = (normalizedRatios.top * initialImageHeight * currentPaintViewScale).toInt()
        val right = (normalizedRatios.right * initialImageWidth * currentPaintViewScale).toInt()
        val bottom = (normalizedRatios.bottom * initialImageHeight * currentPaintViewScale).toInt()
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "crop_paint_tag calculateActualVisibleRect: 标准化比例=$normalizedRatios")
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "crop_paint_tag calculateActualVisibleRect: 图片尺寸=${initialImageWidth}x${initialImageHeight}, 当前缩放=$currentPaintViewScale")
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "crop_paint_tag calculateActualVisibleRect: 实际坐标=($left,$top,$right,$bottom)")
        return Rect(left, top, right, bottom)
    }

    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val height: Int = options.outHeight
        val width: Int = options.outWidth
        var inSampleSize = 1
        // An image already within both requested bounds keeps a sample size of 1, so it is never
        // upscaled or further reduced.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // Doubles the sample size while the half-dimensions still meet both requested sizes,
            // so the result is always a power of two and the decoded image stays at least as large
            // as requested. Example: 4000x3000 decoded for 1000x750 gives halves of 2000x1500, so
            // the loop passes at 1 and 2 and stops at 4.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    /**
     * 根据图片可见区域JSON字符串计算实际显示区域
     * @param jsonString 图片可见区域JSON字符串，包含left、top、right、bottom字段
     * @return 计算得到的实际显示区域Rect对象
     */
    private fun calculateRealImageDisplayRect(jsonString: String, offsetX: Int, offsetY: Int): Rect {
        // Throws if the string is not a JSON object or lacks any of left, top, right or bottom.
        // Callers must handle this, because nothing here catches it.
        val jsonObject = JsonParser.parseString(jsonString).asJsonObject
        val left = jsonObject["left"].asFloat
        val top = jsonObject["top"].asFloat
        val right = jsonObject["right"].asFloat
        val bottom = jsonObject["bottom"].asFloat
        val rect = RectF(left, top, right, bottom)
        val matrix = Matrix()

        // Scale by the display density
        val density = resources.getDisplayMetrics().density
        // Scaling comes before translation, so the offsets are added in pixels and are not
        // multiplied by density. Example: left 10 at density 3 with offsetX 5 gives 35.
        matrix.postScale(density, density)

        // Apply translation to adjust for offsetX and offsetY
        matrix.postTranslate(offsetX.toFloat(), offsetY.toFloat())

        // Calculate actual display rect coordinates
        matrix.mapRect(rect)

        // Coordinates are truncated toward zero and not rounded, so an edge can lose up to one
        // pixel.
        return Rect(rect.left.toInt(), rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt())
    }

    private fun changePaintButton(isInit: Boolean = false) {
        // On init a paint that is already remembered is kept; any other call takes the paint
        // view's current paint, but only when it is non-null.
        if (!isInit || mCurrentPaint == null) {
            if (mPaintView?.currentPaint != null) {
                mCurrentPaint = mPaintView?.currentPaint
            }
        }
        val paint = mCurrentPaint
        // Nothing can be shown without both a paint and an editor, so the toolbar is left as it
        // is.
        if (paint == null || mRichEditor == null) return

        val toolbarView3 = mRichEditor?.mToolbar?.toolbarView3
        if (toolbarView3 != null) {
            val paintType = mUiHelper.transformPaintType(paint.mType)

            val red = paint.mRed
            val green = paint.mGreen
            val blue = paint.mBlue
            toolbarView3.setPaintType(paintType)
        }
    }

    internal fun changeReUndoEnableState(isEnabled: Boolean? = null) {
        // A voice type of 0 clears the voice input flag first, so the realEnable check below reads
        // the updated state.
        if (mViewModel.mVoiceType.value == 0) {
            mViewModel.isVoiceInput = false
        }
        // An explicit argument overrides the AIGC check; with null, the buttons are enabled only
        // while no AIGC work is running.
        val isEnable = isEnabled ?: !checkIsDoingAigc()
        val realEnable = isEnable && !isSummaryNoteCompleted() && !mViewModel.isVoiceInput
        NoteLoggers.appLogger.log(3, "WVNoteViewEditFragment", "changeReUndoEnableState: $realEnable")
        mUndoBtn?.let {
            // The elvis operator binds looser than &&, so this reads as (realEnable && canUndo())
            // ?: false, which is false when the manager is null.
            it.isEnabled = realEnable && webUndoManager?.canUndo() ?: false
        }
        mUndoMenu?.let {
            it.isEnabled = realEnable && webUndoManager?.canUndo() ?: false
        }
        mRedoBtn?.let {
            it.isEnabled = realEnable && webUndoManager?.canRedo() ?: false
        }
        mRedoMenu?.let {
            it.isEnabled = realEnable && webUndoManager?.canRedo() ?: false
        }
        NoteLoggers.appLogger.log(
            3, "WVNoteViewEditFragment",
            "changeReUndoEnableState: 1${mUndoBtn?.isEnabled} 2 ${mUndoMenu?.isEnabled}"
        )
    }

    internal fun changeRichMenuIcon(isSelect: Boolean?) {
        NoteLoggers.appLogger.log(3, "WVNoteViewEditFragment", "changeRichMenuIcon isSelect:$isSelect")
        ToolbarMenuItemHelper.updateMenuItemImgColor(
            context,
            mRichMenuImgPad,
            context?.let {
                if (LanguageUtils2.isSimpleChinese(context)) {
                    ContextCompat.getDrawable(it, R.drawable.color_menu_ic_richtext_cn)
                } else {
                    ContextCompat.getDrawable(it, R.drawable.color_menu_ic_richtext)
                }
            },
            isSelect
        )
    }

    private fun changeStatusBarColor(isTextDark: Boolean) {
        if (activity != null) {
            //修改状态栏颜色
            activity?.window?.apply {
                WindowCompat.getInsetsController(this, this.decorView).apply {
                    isAppearanceLightStatusBars = isTextDark
                    isAppearanceLightNavigationBars = isTextDark
                }
            }
            //修改皮肤盒子dialog状态栏颜色
            mSkinBoardDialog?.window?.apply {
                WindowCompat.getInsetsController(this, this.decorView).apply {
                    isAppearanceLightStatusBars = isTextDark
                    isAppearanceLightNavigationBars = isTextDark
                }
            }
        }
    }

    private fun checkBuildNewNoteIconIsEnable(): Boolean {
        return hasTextOrAttachment() || mViewModel.contentHasPaint
    }

    private fun checkInsertBaiduShareImage(intent: Intent) {
        val currentTabPosition = sharedViewModel.currentTabIndex.value
        val isNote = currentTabPosition == 0
        // Search mode on either the controller or the shared view model counts as searching.
        val notInSearch = !((webSearchOperationController?.isSearchMode() == true)
                || sharedViewModel.isSearch.value == true)
        // A missing recycler view maps to 0, and that hash is then checked against the last
        // focused view.
        val lastEditFocusHash = mRichEditor?.mRichRecyclerView?.hashCode() ?: 0
        NoteLoggers.appLogger.log(
            3, "WVNoteViewEditFragment",
            "checkInsertBaiduShareImage,isNote=$isNote,notInSearch=$notInSearch"
        )
        if (ShareIntentInterceptor.hasBaiduInputShareEvent && isNote && notInSearch
            && FocusViewHelper.isLastHashCode(lastEditFocusHash)
        ) {
            // The flag is cleared before the uri is read, so a share event is used at most once,
            // even when its uri is blank.
            ShareIntentInterceptor.hasBaiduInputShareEvent = false
            val imageUri = intent.getStringExtra("uri")
            if (imageUri.isNullOrBlank()) {
                NoteLoggers.appLogger.log(
                    3, "WVNoteViewEditFragment", "checkInsertBaiduShareImage return by imageUri empty"
                )
                return
            }
            lifecycleScope.launch {
                // The media lookup runs inside the fragment's lifecycle scope, so it is cancelled
                // when the fragment's lifecycle ends.
                val mediaInfo = MediaFileUtils.queryMediaFileInfo(context, Uri.parse(imageUri))
                mediaInfo?.let {
                    ResultHandlerManager.handleResult(
                        this@WVNoteViewEditFragment, listOf(it), false, "baidu input"
                    )
                }
            }
        }
    }

    internal fun checkQuickPaintOperate() {
        val deleteGuid = PrefUtils.getString(MyApplication.appContext,
            "key_cached_quick_paint_note_id", null)
        // The cache belongs to one note, so it is cleared only when the cached id matches the note
        // being edited.
        if (deleteGuid != null && deleteGuid == mViewModel.mRichData?.noteGuid) {
            NoteLoggers.appLogger.log(3, "WVNoteViewEditFragment", "delete quick cache info")
            // The preference keys are removed before the files, so a failed file delete later
            // leaves no key pointing at the cache.
            PrefUtils.removeKey(MyApplication.appContext, "key_cached_quick_paint_note_id", true)
            PrefUtils.removeKey(MyApplication.appContext, "key_cached_quick_paint_paint_id", true)
            PrefUtils.removeKey(MyApplication.appContext, "key_cached_quick_paint_paint_mixture_id", true)
            // The file deletion runs on the IO dispatcher in GlobalScope, so it is not cancelled
            // with the fragment.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // requireContext throws if the fragment is already detached; the catch below
                    // logs that case, and the remaining files are left in place.
                    val cacheDir = requireContext().cacheDir

                    // 删除 paint_image_${guid}.png
                    val paintImageFile = File(cacheDir, "paint_image_${deleteGuid}.png")
                    if (paintImageFile.exists()) {
                        paintImageFile.delete()
                    }

                    // 删除 paint_data_${guid}.paint
                    val paintDataFile1 = File(cacheDir, "paint_data_${deleteGuid}.paint")
                    if (paintDataFile1.exists()) {
                        paintDataFile1.delete()
                    }

                    // 删除 paint_data_${guid}.ent
                    val paintDataFile2 = File(cacheDir, "paint_data_${deleteGuid}.ent")
                    if (paintDataFile2.exists()) {
                        paintDataFile2.delete()
                    }

                    // 删除 paint_data_${guid} 文件夹（如果存在且为文件夹）
                    val paintDataFolder = File(cacheDir, "paint_data_${deleteGuid}")
                    if (paintDataFolder.exists() && paintDataFolder.isDirectory) {
                        paintDataFolder.deleteRecursively()
                    }

                } catch (e: Exception) {
                    NoteLoggers.appLogger.log(
                        3, "WVNoteViewEditFragment", "delete quick cache failed: ${e.message}"
                    )
                }
            }
        }
    }

    private fun checkScrollEnd() {
        NoteLoggers.appLogger.log(
            3, "WVNoteViewEditFragment",
            "scrollState:$scrollState," +
                    "isRollStart:${mCoverDoodlePresenter?.isRollStart}," +
                    "PreviewStatus:${mPaintView?.previewStatus}"
        )
        // A scroll state of 0 is treated as scrolling having ended, and the roll is ended only
        // when a roll has started and the paint view is in preview.
        if (scrollState == 0) {
            if (mCoverDoodlePresenter?.isRollStart == true) {
                if (mPaintView?.previewStatus == true) {
                    mCoverDoodlePresenter?.rollEnd()
                }
            }
        }
    }

    internal fun checkShowBubbleTipIfNeed(totalCount: Int, insertedCount: Int): Boolean {
        // The tip shows when there is only one item, or once all items are inserted; for example,
        // 3 of 3 is true and 2 of 3 is false.
        return totalCount == 1 || insertedCount >= totalCount
    }

    private fun checkSpeechAudioTipsShowFromFragment(fragment: WVNoteViewEditFragment) {
        checkSpeechAudioTipsShow(fragment)
    }

    private fun checkShowDialog(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            mViewModel.isCreateDialog = savedInstanceState.getBoolean(DIALOG_REBUILD_TAG, false)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "checkShowDialog: isCreateDialog :${mViewModel.isCreateDialog}   closeRebuildDialog: ${mViewModel.closeRebuildDialog}"
            )
            // A dialog is rebuilt only if one was showing before recreation and was not closed
            // meanwhile; both flags are cleared afterwards so a second restore does not rebuild it
            // again.
            if (mViewModel.isCreateDialog && !mViewModel.closeRebuildDialog) {
                mDialogFactory.value.rebuildAlertDialog(
                    true,
                    mViewModel.dialogType,
                    mViewModel.dialogExtra,
                    true
                )
            }
            mViewModel.isCreateDialog = false
            mViewModel.closeRebuildDialog = false
        }

        // 检查AIGC弹窗状态，重建时移除残留的AIGC弹窗
        if (savedInstanceState != null) {
            val aigcDialogShow = savedInstanceState.getBoolean("aigc_dialog_show", false)
            val aigcLastFromToolbar = savedInstanceState.getBoolean("aigc_last_from_toolbar", false)
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isAigcDialogShow:" + aigcDialogShow)
            // A leftover AIGC bottom dialog from the previous instance is removed so it does not
            // reappear detached from this fragment; the transaction is committed even when no such
            // fragment exists.
            if (aigcDialogShow) {
                // 清理可能存在的AIGC弹窗
                activity?.supportFragmentManager?.let { fragmentManager ->
                    val fragment = fragmentManager.findFragmentByTag("aigc bottom dialog")
                    val transaction = fragmentManager.beginTransaction()
                    if (fragment != null) {
                        transaction.remove(fragment)
                    }
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, ("removeFragment:"+fragment))
                    transaction.commit()
                }
            }
        }
    }

    private fun checkShowSameNoteFromList(fragment: WVNoteViewEditFragment, list: List<*>) {
        fragment.checkTheSame()
    }

    private fun checkShowSameNoteFromString(fragment: WVNoteViewEditFragment, s: String?) {
        fragment.checkTheSame()
    }

    private fun checkSpeechPermission() {
        alarmHelper.checkSpeechPermissions(permissionManager, activity, object : CheckPermissionHelper.RequestResultCallback {
            override fun onEnd(allPermission: Boolean) {
                // The checking flag is cleared before branching, so every outcome allows a new
                // check.
                isCheckingPermissions = false
                if (allPermission) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG,TAG, "onSpeechClicked checkMicrophonePermissions success")
                    showSpeechDialog()
                } else {
                    context?.let {
                        // When permissions are not all granted but audio is still enabled, the
                        // speech dialog opens anyway; only disabled audio falls back to view mode.
                        if (!CommonPermissionUtils.getAudioEnabled(it)) {
                            NoteLoggers.untitledLogger.log(Log.DEBUG,TAG, "onSpeechClicked checkMicrophonePermissions failed")
                            isShowSpeechDialog = false
                            enterViewMode()
                        } else showSpeechDialog()
                    }
                }
            }
        })
    }

    private fun checkGalnoliaPlugin() {
        val state = sharedViewModel.isPaintPluginDownloading.value

        // A plugin download already in progress makes this a no-op, so the refresh is not started
        // twice.
        if (state == true) {
            NoteLoggers.untitledLogger.log(Log.DEBUG,TAG, "PaintPlugin is downloading")
            return
        }
        // The plugin refresh runs on the IO dispatcher and is skipped if the fragment is detached
        // by the time it starts.
        lifecycleScope.launch(Dispatchers.IO) {
            NoteLoggers.untitledLogger.log(Log.DEBUG,TAG, "WVNoteViewEditFragment to copy plugin")
            context?.let {context ->
                GalnoliaCallImpl.refreshGalnoliaPlugin(
                    context,
                    GalnoliaPluginCopyCallback(this@WVNoteViewEditFragment)
                )
            }
        }
    }

    private fun checkTheSameShowNotEditToast(fragment: WVNoteViewEditFragment, view: View?) {
        fragment.mSplitScreenHelper.showNotEditToast()
    }

    private fun checkTheSameDisableToolBar(fragment: WVNoteViewEditFragment) {
        fragment.setToolBarVisibleButtonEnable(false)
    }

    private fun checkTheSameRefresh(fragment: WVNoteViewEditFragment) {
        fragment.setToolBarVisibleButtonEnable(!fragment.checkIsDoingSummary())
        fragment.refreshAllData(true)
    }

    internal fun chooseNotebookListener(fragment: WVNoteViewEditFragment, info: ChosenFolderInfo) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "observeChosenNotebook: ${info.newFolder}")
        try {
            fragment.moveRichNoteToNewFolder(
                info.preFolder,
                info.newFolder,
                info.isEncrypt
            )
        } catch (e: Throwable) {
        }
    }

    /**
     * 清理无缝动画状态
     * 1. 重置状态标志
     * 2. 在图片视图上异步清理资源
     */
    private fun cleanupSeamlessAnimationState() {
        // 首先重置所有状态标志
        resetSeamlessAnimationState()

        // Flags are reset at once, while the image view is cleared later on its UI thread queue;
        // nothing happens if the view is null.
        seamlessAnimationImageView?.post {
            clearSeamlessImageView()
        }
    }

    /**
     * 清理无缝动画图片视图
     */
    private fun clearSeamlessImageView() {
        // Dropping the bitmap as well as hiding the view releases the snapshot it held.
        seamlessAnimationImageView?.visibility = View.GONE
        seamlessAnimationImageView?.setImageBitmap(null)
    }

    /**
     * 重置无缝动画状态
     */
    private fun resetSeamlessAnimationState() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "cleanupSeamlessAnimationState: \u91cd\u7f6e\u6240\u6709\u6807\u5fd7\u4f4d")

        // 重置状态标志
        isSeamlessAnimationInProgress = false
        isProcessingPaintEditing = false
        isEnteredWithSeamlessAnimation = false
        seamlessAnimationIsOpen = false
        seamlessAnimationCallback = null
        // -1 differs from the initial 0, so a reset state can be told apart from one that never
        // started.
        seamlessAnimationProgress = -1f

        // 通知并清理动画结束监听器
        seamlessAnimationEndListeners.forEach { listener ->
            listener.invoke()
        }
        seamlessAnimationEndListeners.clear()
    }

    private fun clearLongClickCache() {
        mLastLongClickType = null
        mLastLongClickRect = null
        mLastLongClickAttachId = null
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "clearLongClickCache: cleared cached long click info")
    }

    private fun clickCropResult(fragment: WVNoteViewEditFragment, attachId: String, noteId: String, result: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_paint_tag clickCrop getPaintDisplayDimensions回调: result=$result")
        try {
            val json = JSONObject(result)
            val success = json.optBoolean("success", false)

            // 解析CSS像素尺寸
            val cssWidth = json.optInt("displayWidth", 0)
            // Neither "success" nor missing keys stop the crop: an absent dimension reads as 0 and
            // still reaches processCropWithDimensions.
            val cssHeight = json.optInt("displayHeight", 0)

            // 获取屏幕密度并转换为Android像素
            val density = fragment.resources.displayMetrics.density
            // CSS pixels scale by display density and truncate toward zero; for example 300 x 2.75
            // gives 825, and 101 x 1.5 gives 151, not 152.
            val androidWidth = (cssWidth * density).toInt()
            val androidHeight = (cssHeight * density).toInt()


            // 输出详细的尺寸调试信息
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_paint_tag clickCrop CSS像素 - width=${cssWidth}, height=${cssHeight}")
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_paint_tag clickCrop 屏幕密度=${density}")
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_paint_tag clickCrop Android像素 - width=${androidWidth}, height=${androidHeight}")

            // 直接使用解析到的尺寸数据
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_paint_tag clickCrop 准备调用processCropWithDimensions")
            fragment.processCropWithDimensions(attachId, noteId, androidWidth, androidHeight)
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG, "crop_paint_tag clickCrop 解析显示尺寸失败", e)
            // A malformed result does not abort the crop: processing continues with a size of 0 x
            // 0.
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_paint_tag clickCrop 使用默认尺寸(0, 0)继续处理")
            // 使用默认尺寸继续处理
            fragment.processCropWithDimensions(attachId, noteId, 0, 0)
        }
    }

    private fun correctPaintHandleAndScrollY(
        paintView: CoverPaintView,
        paintRect: Rect?,
        paintInfo: PaintInfo?
    ) {
        // With no presenter the correction is 0, so no scroll is applied and the rect is passed on
        // unshifted.
        val needCorrectPaintScrollY = newPaintPresenter?.getCorrectPaintScrollY() ?: 0
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "correctPaintHandleAndScrollY:" + needCorrectPaintScrollY)
        if (needCorrectPaintScrollY != 0) {
            val webView = mRichRecyclerView as? WVJBWebView
            if (webView != null) {
                // The web scroll position moves up by the correction and the remaining scroll
                // grows by the same amount, so their sum stays constant; for example scrollY 500,
                // remaining 200, correction 120 gives 380 and 320.
                paintView.setWebScrollValues(
                    webView.scrollY - needCorrectPaintScrollY,
                    webView.scrollRemaining + needCorrectPaintScrollY
                )
            }
            paintView.scrollFromGesture(-needCorrectPaintScrollY)
            // The gesture end is only signalled when scrolling is idle (state 0); during an active
            // scroll the ongoing gesture finishes it.
            if (scrollState == 0) {
                paintView.scrollFromGestureEnd()
            }
        }
        // 按校正的滚动距离偏移绘制区域
        paintRect?.offset(
            0,
            -needCorrectPaintScrollY
        )
        // The rect is offset before it reaches the presenter and the paint view, so both see the
        // corrected position; a null rect stays null.
        newPaintPresenter?.updatePaintVisibleRect(paintRect)
        paintView.updatePaintContent(
            paintRect,
            paintInfo?.topContentInfo,
            paintInfo?.bottomContentInfo,
            isNewInserted = paintInfo?.isNewInserted
        )
    }

    private fun coverScrollTop(
        noteEntry: List<Attachment>,
        it: List<Attachment>,
        fileOperations: List<Triple<String?, String?, Attachment?>>?
    ) {
        enterViewMode()
        
        // View mode is entered on the calling thread first; the file work runs afterwards on IO.
        lifecycleScope.launch(Dispatchers.IO) {
            runCoverScrollTop(
                fileOperations,
                noteEntry,
                it,
                this@WVNoteViewEditFragment
            )

        }
    }

    /**
     * 创建带白色背景的bitmap
     */
    private fun createBitmapWithWhiteBackground(originalBitmap: Bitmap): Bitmap {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG + "AiPaint",
            "createBitmapWithWhiteBackground: creating bitmap with white background"
        )

        val width = originalBitmap.width
        val height = originalBitmap.height

        // 创建新的bitmap，使用与原bitmap相同的配置
        val bitmapWithBackground = Bitmap.createBitmap(width, height, originalBitmap.config ?: Bitmap.Config.ARGB_8888)

        // 创建Canvas来绘制
        val canvas = Canvas(bitmapWithBackground)

        // 先绘制白色背景
        canvas.drawColor(Color.WHITE)

        // 然后绘制原始内容
        canvas.drawBitmap(originalBitmap, 0f, 0f, null)

        return bitmapWithBackground
    }

    internal fun createCommonExtra(source: String, textExtra: String?): CommonExtra {
        val typeList = ArrayList<PaintTypeEntity>()
        val imageEntity = PaintTypeEntity("image", 0)
        val textboxEntity = PaintTypeEntity("textbox", 0)
        // textExtra is expected as "imageSize,textboxSize", for example "3,1"; fields beyond the
        // second are ignored.
        if(!textExtra.isNullOrEmpty()){
            val split = textExtra.split(",")
            // With fewer than two fields both sizes stay 0.
            if(split.size < 2){
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "textExtra is err:$textExtra")
            } else {
                try {
                    // If the first number parses but the second does not, the image size is kept
                    // and the textbox size stays 0.
                    imageEntity.size = split[0].toInt()
                    textboxEntity.size = split[1].toInt()
                } catch (e: Throwable){
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "textExtra " + textExtra + " e:" + e)
                }
            }
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "textExtra is empty")
        }

        // Both entries are always added in the order image then textbox, even when their sizes are
        // 0.
        typeList.add(imageEntity)
        typeList.add(textboxEntity)

        // 使用传入的source参数创建PaintInfoEntity
        val paintInfoEntity = PaintInfoEntity(source, typeList)
        return CommonExtra(
            paintInfo = paintInfoEntity
        )
    }

    suspend fun createNewIntent(needKeepPlaying: Boolean = false): Intent? {
        val args = arguments
        if (args == null) {
            NoteLoggers.untitledLogger
                .log(3, "WVNoteViewEditFragment", "createNewIntent arguments is null")
            return null
        }
        // The note can arrive as a parcelable or wrapped in a NoteBinder under the same "note"
        // key. The parcelable is tried first, and the binder is only a fallback.
        var note = args.getParcelable<RichNoteWithAttachments>("note")
        if (note == null) {
            note = (args.getBinder("note") as? NoteBinder)?.getBitMap()
            if (note == null) {
                NoteLoggers.untitledLogger
                    .log(3, "WVNoteViewEditFragment", "createNewIntent originalNote is null")
            }
        }
        val folderGuid = args.getString("note_folder_guid", "")
        val folderName = args.getString("note_folder", "")
        var searchText = args.getStringArrayList("search_text") ?: arrayListOf()
        val searchImgId= args.getString("search_attachment_id", "")
        // Search highlights are carried into the new intent only while the shared view model is
        // still in search mode. Otherwise they are dropped so the new screen shows no stale
        // matches.
        if (searchText.isNotEmpty() && sharedViewModel.isSearch.value == false) {
            searchText = arrayListOf()
        }
        NoteLoggers.untitledLogger
            .log(3, "WVNoteViewEditFragment", "finishInternal searchText.size: ${searchText.size} $needKeepPlaying")

        // Prefers the editor's current converted data over the note from the arguments, so unsaved
        // edits go into the new intent. When both are null, no intent is built and the method
        // returns null.
        val changedNote = mViewModel.covertRichData() ?: note
        if (changedNote != null) {
            // The folder currently shown in detail overrides the folder passed in the arguments.
            // The argument values, defaulting to "", are used only when no detail folder is set.
            val newFolderGuid = noteBookViewModel.getCurrentDetailFolder()?.guid ?: folderGuid
            val newFolderName = noteBookViewModel.getCurrentDetailFolder()?.name ?: folderName
            // An empty play id means the new screen starts without resuming the current audio.
            val audioPlayId = if (needKeepPlaying) audioPlayViewModel.uuid else ""
            return NoteViewRichEditActivity.createIntentByPlayUUID(
                requireContext(), changedNote, newFolderGuid, newFolderName, audioPlayId,
                searchText, searchImgId
            )
        }
        return null
    }

    private fun dealCoverPaint() {
        // The flag starts false and is handed to the IO job, which may set it. The method returns
        // without launching anything when there are no arguments.
        val isCoverPaint = Ref.BooleanRef()
        val argRef = arguments ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            dealCoverPaintJob(argRef, isCoverPaint, this@WVNoteViewEditFragment)
        }
    }

    private fun dealInFoldChange() {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "dealInFoldChange")
        skinWindow?.switchLayoutType(mUnFoldState)
        val context = activity
        if (context is NoteViewRichEditActivity) {
            val isOne = context.isOnlyOneInWVDetail(context)
            val isEffect = context.isOnlyInWVDetailEffective(context)
            // Small-screen handling applies only when the edit screen is small and the device also
            // reports itself as folded.
            val isSmallScreen = ScreenUtil.isEditScreenSmallScreen(activity)
                    && ResponsiveUiHelper2.isFolded(activity)
            disableRecord(false)
            NoteLoggers.untitledLogger
                .log(
                    3,
                    "WVNoteViewEditFragment",
                    "isOnlyOneInWVDetail：$isOne isOnlyInWVDetailEffective:$isEffect isSmallScreen:$isSmallScreen}"
                )
            // On a folded small screen, content is hidden unless this detail is the only one shown
            // or is marked effective. Effective takes priority over only-one, and only-one
            // restores content only on a mid-size screen.
            if (isSmallScreen) {
                if (isEffect || isOne) {
                    if (isEffect) {
                        setToolBarIcon(false)
                        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "is unfold so dealInFoldChange")
                    } else if (isOne && ScreenUtil.isMidScreen(requireActivity())) {
                        NoteLoggers.untitledLogger.log(
                            3,
                            "WVNoteViewEditFragment",
                            "is unfold setContentVisibility dealInFoldChange"
                        )
                        context.setContentVisibility(View.VISIBLE)
                    }
                } else {
                    NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "is fold so dealInFoldChange")
                    context.setContentVisibility(View.GONE)
                }
            } else {
                if (isEffect) {
                    setToolBarIcon(false)
                    NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "is unfold so dealInFoldChange")
                } else if (isOne && ScreenUtil.isMidScreen(requireActivity())) {
                    NoteLoggers.untitledLogger.log(
                        3,
                        "WVNoteViewEditFragment",
                        "is unfold setContentVisibility dealInFoldChange"
                    )
                    context.setContentVisibility(View.VISIBLE)
                }
            }
            // Any running AIGC rewrite is abandoned on a fold change, whichever activity hosts the
            // fragment.
            if (checkIsDoingAigc()) {
                aigcTextHelper.quitRewrite()
            }
        } else if (context is MainActivity) {
            if (checkIsDoingAigc()) {
                aigcTextHelper.quitRewrite()
            }
        }
    }

    private fun dealInSplitStateChangeOrInZoom() {
        val context = activity
        if (context is NoteViewRichEditActivity) {
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "dealInSplitStateChangeOrInZoom")
            // A split-screen or zoom change always hides the content and stops recording in the
            // rich-edit activity. Other hosts are left untouched.
            context.setContentVisibility(View.GONE)
            disableRecord(false)
        }
    }

    private fun dealMenuImgInPad() {
        if (isDevicePad && isHigherFeatureListVersion) {
            // On a tablet with the newer feature list, only landscape (90 or 270 degrees) gets
            // enabled large menu images. Every other rotation disables them.
            if (mRotation == Surface.ROTATION_90 || mRotation == Surface.ROTATION_270) {
                NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "dealMenuImgInPad")
                mToolBarLayout?.post {
                    updateMenuImgPadEnabled(this)
                }
            } else {
                mToolBarLayout?.post { updateMenuImgPadDisabled(this) }
            }
        } else {
            NoteLoggers.untitledLogger
                .log(3, "WVNoteViewEditFragment", "dealMenuInPad not in condition")
        }
    }

    private fun dealMenuImgInPadWithDiff() {
        // 255 is full opacity, so every large menu image looks active and shares the same click
        // listener.
        ToolbarMenuItemHelper.updateLargeImgMenuAlpha(this, 255)
        mRichMenuImgPad?.imageAlpha = 255
        mQuickInputMenuImgPad?.imageAlpha = 255
        ToolbarMenuItemHelper.setLargeImgMenuClickListener(this, mLargeMenuImgClickListener)
        mRichMenuImgPad?.setOnClickListener(mLargeMenuImgClickListener)
        mQuickInputMenuImgPad?.setOnClickListener(mLargeMenuImgClickListener)
    }

    private fun dealOperationType() {
        // A missing argument reads as 0. Only types 1 and 2 start an AI paint action, and other
        // values are only logged.
        val operationType = arguments?.getInt("operation_type") ?: 0
        when (operationType) {
            1, 2 -> doAiPaintAction(operationType)
        }
        NoteLoggers.untitledLogger
            .log(3, "WVNoteViewEditFragment", "dealOperationType operationType = $operationType")
    }

    private fun dealPanel() {
        // The panel counts as shown only when it has a positive width and is visible. Only then
        // does the UI switch back to view mode.
        val isValidPanel = (richTextToolPanel?.layoutParams?.width ?: 0) > 0
                && richTextToolPanel?.visibility == View.VISIBLE
        NoteLoggers.untitledLogger
            .log(3, "WVNoteViewEditFragment", "isValidPanel:" + isValidPanel)
        if (isValidPanel) {
            mViewModel.mCurrentUiMode.enterViewMode()
        }
    }

    private fun dealToolbar(largeScreen: Boolean, fullScreen: Boolean) {
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragment",
            "dealToolbar:largeScreen:$largeScreen fullScreen:$fullScreen"
        )
        mViewModel.mFullScreenMode.value = fullScreen
        mRichEditor?.mToolbar?.updateSpecialState(
            ToolbarState(4, fullScreen, null)
        )
        updateLargeMenu(largeScreen)
    }

    private fun dealViewModelRichData() {
        // Feature tags are split out of the raw text. The first value becomes the cleaned raw text
        // and the second becomes the feature list.
        val result = mViewModel.mRichData?.metadata?.rawText?.let {
            NoteFeatureUtil.getFeatureListInRawTextInEdit(it)
        }
        if (result != null) {
            mViewModel.mRichData?.metadata?.rawText = result.first
            mViewModel.mRichData?.metadata?.extra?.featureList = result.second
            val args = arguments
            // The feature list is also written onto the note passed in the arguments, from either
            // the parcelable or the binder form, so both copies agree before saving.
            var richNote = args?.get("note") as? RichNoteWithAttachments
            if (richNote == null) {
                richNote = (args?.get("note") as? NoteBinder)?.getBitMap()
            }
            richNote?.richNote?.extra?.featureList = result.second
        }
        saveNote(false, false, false, null, false, true)
    }

    private fun dismissCompleteBtn() {
        // The complete button stays visible when split-screen disabling is active or the note was
        // opened from a quick card or quick note.
        if (!mSplitScreenHelper.mDisableWhenSplitScreen && !isFromQuickCard && !isFromQuickNote) {
            mEditCompleteBtn?.visibility = View.GONE
            updateToolbarAndCompleteBtn()
        }
    }

    internal fun dismissDialog() {
        ProgressDialogUtil.dismissProgressDialog()
    }

    @Suppress("LongMethod")
    private fun doAiPaintAction(function: Int) {
        // The note argument may be either a RichNoteWithAttachments or a NoteBinder carrying one
        // in bitMap; if neither matches, note is null and the image lookup below yields an empty
        // attach id.
        val note = (arguments?.get("note") as? RichNoteWithAttachments)
            ?: (arguments?.get("note") as? NoteBinder)?.getBitMap()
        // The work runs 500 ms later on the toolbar's handler; if mToolBar is null nothing is
        // posted and the action is silently skipped.
        mToolBar?.postDelayed({
            val imgAttachId =
                note.findNoteListShowImage()?.attachmentId ?: ""
            // Function code 1 means paint; every other value is treated as image.
            val toolType = if (function == 1) "paint" else "image"
            mLastLongClickType = toolType
            mLastLongClickAttachId = imgAttachId
            logger.log(Log.DEBUG, TAG, "doAiPaintAction mLastLongClickType=$toolType " +
                "mLastLongClickAttachId = $imgAttachId")
            mUiHelper.clickAiPaintItem(
                imgAttachId,
                this@WVNoteViewEditFragment,
                mViewModel.mRichData, function
            )
        }, 500L)
    }

    internal fun doAiClick(forceOpen: Boolean = false) {
        if (ForwardEventHelper.interceptEventView(this, "aiEventView")) {
            return
        }
        doOpenAigc(
            isFromMenu = true,
            data = null,
            forceOpen = forceOpen
        )
    }

    private fun doEditClicked(event: EventData) {
        mRichEditor?.absToolbar?.toolbarView3?.onEditClick()
    }

    private fun doExtraClicked() {
        mRichEditor?.absToolbar?.toolbarView3?.onToolbarShow()
    }

    internal fun doAigcProcess(
        menuOption: String,
        originText: String,
        noteId: String,
        fromWhere: String
    ) {
        aigcTextHelper.startAigcTextRewrite(menuOption, originText, noteId, false, fromWhere)
    }

    internal fun debounceRender(
        configuration: Skin.EditPage,
        skinId: String,
        withAnim: Boolean,
        withRichNoteLiveInvoke: Boolean = false,
        isNeedAddNeeSkin: Boolean = false
    ) {
        // Rapid skin changes are collapsed so renderSkin runs only for the call the debounce
        // helper finally lets through.
        renderSkinDebounceHelper.debounce {
            renderSkin(configuration, skinId, withAnim, withRichNoteLiveInvoke, isNeedAddNeeSkin)
        }
    }

    internal fun decodeBitmap(path: String): Bitmap {
        return BitmapFactory.decodeFile(path)
    }

    internal fun doDocScan() {
        insertAttachmentChecking {
            val isMultiMode = isInMultiWindowMode()
            val isFreeFormMode = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
            // Document scanning runs only in a full-screen window; in split screen or free-form
            // mode the editor returns to view mode and a toast names which mode blocks it.
            if (!isMultiMode && !isFreeFormMode) {
                try {
                    doDocScanInternal()
                    val context = MyApplication.getAppContext()
                    val richData = mViewModel.mRichData
                    StatisticsUtils.setEventDoDocScan(context, richData?.noteGuid)
                } catch (th: Throwable) {
                    logger.log(Log.DEBUG, TAG, "doDocScan failed, ${th.message}")
                    // A failed scan resets the pending attachment insert so a later insert is not
                    // blocked.
                    resetInsertAttach()
                }
            } else {
                enterViewMode()
                ToastUtils2.showFragmentToastWithDuration(
                    this,
                    if (isMultiMode) R.string.function_no_use_in_splitscreen else R.string.function_no_use_in_zoomwindow,
                    Toast.LENGTH_SHORT
                )
                resetInsertAttach()
            }
        }
    }

    internal fun doBlockConvertToCard() {
        webViewContainer?.bindTextEntity { result: String ->
            logger.log(Log.DEBUG, TAG, "doBlockConvertToLink $result")
        }
    }

    internal fun doBlockConvertToLink() {
        webViewContainer?.setImageCallback { result: String ->
            val list = parseAttachIdList(result)
            // Each attachment id parsed from the callback result has its page result deleted from
            // the view model.
            list.forEach { attachId ->
                mViewModel.deletePageResult(attachId)
            }
            logger.log(Log.DEBUG, TAG, "doBlockConvertToLink $result")
        }
    }

    private fun deserializePaintInfo(str: String?): PaintInfo? {
        var paintInfo: PaintInfo? = null
        // Null or empty input returns null without parsing; parse failures are logged and also
        // return null.
        if (str != null && str.isNotEmpty()) {
            try {
                // RectF is read from a JSON object with left, top, right and bottom fields through
                // a custom adapter; a missing field makes get return null and the call throws,
                // which the catch below turns into a null result.
                val gson = com.google.gson.GsonBuilder().registerTypeAdapter(
                    android.graphics.RectF::class.java,
                    object : JsonDeserializer<RectF> {
                        override fun deserialize(
                            json: JsonElement,
                            typeOfT: Type,
                            context: JsonDeserializationContext
                        ): RectF {
                            val rect = json.asJsonObject
                            return RectF(
                                rect.get("left").asFloat,
                                rect.get("top").asFloat,
                                rect.get("right").asFloat,
                                rect.get("bottom").asFloat
                            )
                        }
                    }
                ).create()

                paintInfo = gson.fromJson(str, PaintInfo::class.java)
            } catch (th: Throwable) {
                logger.log(Log.WARN, TAG, "deserializePaintInfo fail!, message:$th, str:$str")
            }
        }
        return paintInfo
    }

    internal fun distinguishText() {
        // The scanner is preferred when both are supported; document scan is the fallback.
        if (supportScanner) {
            doScan(OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity))
        } else if (supportDocScan) {
            doDocScan()
        } else {
            logger.log(Log.DEBUG, TAG, "Scanner and doc_scan are both unsupported")
        }
    }

    @Suppress("all")
    internal fun disableShowSoftInput(needClearWebViewFocus: Boolean = true) {
        try {
            val activity = activity ?: return
            val window = activity.window ?: return
            val hasFocus = mRichRecyclerView?.hasFocus() == true
            val needClearFocus = needClearFocus()
            val isInteractionMode = mViewModel.mCurrentUiMode.value == 1
            logger.log(Log.DEBUG, TAG, "disableShowSoftInput($hasFocus,$needClearFocus,$isInteractionMode)")
            // Focus moves to the decor view only when the caller allows it, the WebView has focus,
            // needClearFocus agrees and the UI mode is 1; the IME flag below is added in every
            // case that reaches it.
            if (needClearWebViewFocus && hasFocus && needClearFocus && isInteractionMode) {
                window.decorView.requestFocus()
                logger.log(Log.DEBUG, TAG, "disableShowSoftInput window.decorView.requestFocus()")
            }
            // FLAG_ALT_FOCUSABLE_IM inverts the window's input-method focusability, which here
            // keeps the soft keyboard from being shown.
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            logger.log(Log.DEBUG, TAG, "disableShowSoftInput done")
        } catch (th: Throwable) {
            logger.e(TAG, "disableShowSoftInput error", th)
        }
    }

    private fun disableActionIfNeed() {
        // A completed summary note is made read-only: tool clicks intercepted, focus cleared,
        // toolbar and menu disabled, recording off.
        if (isSummaryNoteCompleted()) {
            interceptToolClick(true)
            webViewContainer?.clearFocus(null, null)
            setToolBarVisibleButtonEnable(false)
            setRichEditMenuItemClickAble(false)
            disableRecord(true)
        }
    }

    internal fun destroyWebViewContainerIfNeed() {
        // While the note and doodle are being saved the destroy is not scheduled at all, so a
        // later call is needed once saving ends.
        if (saveingNoteAndDoodle) {
            logger.log(Log.DEBUG, TAG, "Pending destroy WebView")
            return
        }
        if (destroyWebViewCallbackPosted) {
            return
        }
        // Only one frame callback is posted at a time
        destroyWebViewCallbackPosted = true
        // Guarded by destroyWebViewCallbackPosted, so repeated calls before the next frame post
        // nothing more; the flag is cleared first inside the callback so a later call can schedule
        // again.
        Choreographer.getInstance().postFrameCallback {
            destroyWebViewCallbackPosted = false
            // The WebView is torn down only while a destroy is pending and exeGetHtmlIng is 1 or
            // -1; any other value leaves it alive until a later call finds one of those states.
            val exeGetHtmlIng = mViewModel.exeGetHtmlIng.value
            logger.log(Log.DEBUG, TAG, "destroyWebViewContainerIfNeed :$exeGetHtmlIng $isPendingDestroyWebView")
            val dragType = mAttachmentDragAndDropHelper?.currentDragType
            if (exeGetHtmlIng == 1 && isPendingDestroyWebView) {
                // The boolean passed is true only when the current drag type is 2; a null drag
                // helper gives false.
                webViewContainer?.destroyWebView(dragType == 2)
            }
            if (exeGetHtmlIng == -1 && isPendingDestroyWebView) {
                webViewContainer?.destroyWebView(dragType == 2)
            }
        }
    }

    private fun diableExecuteEnterEditMode() {
        canReExecuteEnterEditMode = false
        diableExecuteEnterEditModeJob?.cancel()
        // Each call cancels the previous job and restarts the one-second window, so re-entering
        // edit mode becomes possible only 1000 ms after the last call; the job is tied to the
        // fragment's lifecycle scope and is dropped with it.
        diableExecuteEnterEditModeJob = lifecycleScope.launch {
            delay(1000L)
            canReExecuteEnterEditMode = true
        }
    }

    suspend fun doH5Share() {
        shareManager = NoteH5ShareManager.instance
        // Without a network connection only a dialog is shown and no callback is registered.
        if (!NetworkUtils.isNetworkConnected(MyApplication.appContext)) {
            context?.let { ProgressDialogUtil.showNetworkDialog(it) }
            return
        }
        // A null result from covertRichData ends the share silently, with no error callback and no
        // dialog.
        val builder = mViewModel.covertRichData() ?: return
        val localId: String = builder.richNote.localId
        val jsonString = Gson().toJson(builder)
        // The fragment itself is the lifecycle owner, and its hashCode is the key passed to
        // startH5Share.
        lifecycleOwner = this
        // The result callback is registered before the pool-size check, so a rejected share still
        // reports its -600 error through the same shareCallback.
        shareManager.addShareResultCallback(lifecycleOwner, shareCallback, localId)
        val size = shareManager.shareTaskPoolSize
        // Shares are refused once the pool holds maxTaskPoolSize tasks; with a maximum of 3 and 3
        // pending, a fourth request fails at once.
        if (size >= shareManager.maxTaskPoolSize) {
            shareCallback.onShareError(localId, -600, "size over")
            NoteLoggers.untitledLogger.log(3, TAG, "share as h5 shareTaskPool.size over")
            return
        }
        if (PrivacyPolicyHelper.isAgreeUseH5Share()) {
            startH5Share(lifecycleOwner.hashCode(), jsonString)
        } else {
            // Sharing starts only after the user agrees; the agreement is stored first so later
            // shares skip the dialog. Declining does nothing further.
            PrivacyPolicyHelper.showUseH5ShareDialog(context) { isAgree ->
                if (isAgree) {
                    PrivacyPolicyHelper.setUseH5ShareAgreeStatus(context, true)
                    startH5Share(lifecycleOwner.hashCode(), jsonString)
                }
            }
        }
    }

    /**
     * Only completed inserts decrement the counter; the back animation stays disabled while any
     * insert is still counted above zero.
     */
    private fun updateDisableBackAnim(isInsertComplete: Boolean) {
        if (isInsertComplete) {
            insertAtomicInteger.decrementAndGet()
            mViewModel.disableBackAnim.value = insertAtomicInteger.get() > 0
        }
    }

    fun doInsertImage(
        requestCode: Int,
        picAttachment: Attachment,
        isSrcExit: Boolean = true,
        placeholderRelativePath: String? = null,
        insertToEndInNonEditMode: Boolean = true,
        isAiKit: Boolean = false,
        insertComplete: (() -> Unit)? = null
    ) {
        // Only the picture request codes insert an image; any other code just completes
        when (requestCode) {
            1, 2, 9, 10, 1002 -> WVAttachmentUtils.insertImage(
                picAttachment,
                webViewContainer, isSrcExit, placeholderRelativePath,
                insertToEndInNonEditMode = insertToEndInNonEditMode, isAiKit = isAiKit
            ) {
                insertComplete?.invoke()
            }

            else -> insertComplete?.invoke()
        }
    }

    /**
     * Any exception in the block is caught by runCatching and returned as a failure instead of
     * being thrown to the caller.
     */
    private suspend fun doInsertPictureAndSubAttachment(
        pictureAttachment: Attachment?,
        subAttachment: Attachment?,
        completeCallback: (() -> Unit)? = null,
        requestCode: Int = 1
    ): Result<Unit> = runCatching {
        // Insertion into the web view runs on the main thread.
        withContext(Dispatchers.Main) {
            if (pictureAttachment != null) {
                // While OCR rotation is active the picture and its sub-attachment are both skipped
                // and only a toast is shown.
                if (isInOCRRotationStatus) {
                    showOcrRotationToast()
                    return@withContext
                }
                // A request code matching none of these branches inserts no picture and never
                // invokes completeCallback.
                when (requestCode) {
                    INSERT_IMAGE_ACTION_CAMERA -> {
                        if (localAttachmentInfo.getShootingInfo() != null && !TextUtils.equals(
                                localAttachmentInfo.path,
                                pictureAttachment.path
                            )
                        ) {
                            webViewContainer?.insertImagesInNotAttach(pictureAttachment, true) {
                                completeCallback?.invoke()
                            }
                        } else {
                            webViewContainer?.insertImagesInNotAttach(pictureAttachment, true) {
                                completeCallback?.invoke()
                            }
                        }
                        // After a camera insert the stored local attachment info is reset so the
                        // next capture starts from empty state.
                        localAttachmentInfo = NoteViewInsertHelper.LocalAttachmentInfo()
                    }

                    INSERT_IMAGE_ACTION -> webViewContainer?.insertImagesInNotAttach(
                        pictureAttachment,
                        true
                    ) {
                        completeCallback?.invoke()
                    }

                    INSERT_IMAGE_HAND_WRITING -> webViewContainer?.insertImagesInNotAttach(
                        pictureAttachment,
                        true
                    ) {
                        completeCallback?.invoke()
                    }
                }
            }
            // The sub-attachment is linked using the picture's belong id and path, so it needs a
            // non-null picture.
            if (pictureAttachment != null && subAttachment != null) {
                insertIfHaveMultiMedia(
                    pictureAttachment.fileBelongId,
                    pictureAttachment.path,
                    subAttachment
                )
            }
        }
    }.onFailure {
        // On failure the shot intercept flag is cleared so later captures are not left blocked.
        setShotIntercept(false)
        NoteLoggers.untitledLogger.error(TAG, "doInsertPictureAndSubAttachment error:${it.message}")
    }

    internal suspend fun doInsertPicturePre(
        requestCode: Int,
        data: Uri?,
        oriBitmap: Bitmap? = null,
        isFromBitchImageFinal: Boolean = true,
        isFromAlbumOrCameraScreenShot: Boolean = false,
        totalCount: Int = 1,
        insertToEndInNonEditMode: Boolean = true,
        isAiKit: Boolean = false,
        insertComplete: (() -> Unit)? = null
    ): Attachment? = withContext(Dispatchers.IO) {
        val noteGuid = mViewModel.mRichData?.noteGuid
        if (noteGuid == null) {
            withContext(Dispatchers.Main) {
                ToastUtils2.showFragmentToast(this@WVNoteViewEditFragment, R.string.insert_picture_failed)
            }
            // Every early exit still advances insertedPictureCount and calls insertComplete, so a
            // batch caller counting toward totalCount finishes even when some pictures fail.
            insertedPictureCount++
            insertComplete?.invoke()
            return@withContext null
        }
        val attachment = Attachment(richNoteId = noteGuid, type = 0)
        var bitmap: Bitmap? = oriBitmap
        when (requestCode) {
            // These request codes load the thumbnail from the given Uri. With a null Uri the
            // bitmap stays as oriBitmap.
            1, 10, 1002 -> {
                data?.let { bitmap = MediaUtils.getThumbBitmapFromUri(it) }
            }

            2 -> {
                val tempPictureFullName = ThumbFileManager.getTempPictureFullName(noteGuid)
                bitmap = MediaUtils.getThumbBitmapFromPath(tempPictureFullName)
                // Copying the camera shot to the album runs as a child of this withContext block,
                // so the block does not return until the copy ends. Its result is never read.
                async {
                    MediaUtils.insertCameraImg(tempPictureFullName, requireActivity())
                }
            }

            // The preset voice image comes from app assets. A detached fragment leaves the bitmap
            // null and the insert fails below.
            7 -> {
                bitmap = context?.assets
                    ?.open(PresetNoteSpeechUtils.PRESET_NOTE_SPEECH_VOICE_ATTACHMENT)
                    ?.let { MediaUtils.getThumbBitmapFromInputStream(it) }
            }
        }
        // The image limit is checked after the bitmap is already decoded, so a full note still
        // pays for the decode.
        if (mAdapter?.mRichData?.reachImageLimit() == true) {
            withContext(Dispatchers.Main) {
                ToastUtils2.showFragmentToast(this@WVNoteViewEditFragment, R.string.picture_count_reach_limit)
            }
            insertedPictureCount++
            insertComplete?.invoke()
            return@withContext null
        }
        // All picture-failed exits show the toast on the main thread, because this function runs
        // on the IO dispatcher.
        if (bitmap == null) {
            withContext(Dispatchers.Main) {
                ToastUtils2.showFragmentToast(this@WVNoteViewEditFragment, R.string.insert_picture_failed)
            }
            insertedPictureCount++
            insertComplete?.invoke()
            return@withContext null
        }
        // Pictures larger than 100 MB are rejected
        if (UriFileHelper.getUriFileSize(MyApplication.appContext, data) > 104857600L) {
            withContext(Dispatchers.Main) {
                ToastUtils2.showFragmentToast(this@WVNoteViewEditFragment, R.string.picture_size_exceed_limit)
            }
            insertedPictureCount++
            insertComplete?.invoke()
            return@withContext null
        }
        NoteLoggers.untitledLogger.log(3, TAG, "doInsertPicturePre $noteGuid picPath = ${attachment.attachmentId}")
        mAdapter?.cache(attachment.attachmentId, bitmap)
        // Attachment ids are the cache keys, so the thumbnail is cached before the size is
        // recorded. The bitmap was checked non-null above, which is why the assertions cannot fail
        // here.
        attachment.picture = Picture(bitmap!!.width, bitmap!!.height)
        isImgInsertSaved = false
        insertedPictureCount++
        val currentCount = insertedPictureCount
        // Multiple pictures are inserted one after another on a single thread
        if (totalCount > 1 && insertPicSingleExecutors == null) {
            insertPicSingleExecutors = Executors.newSingleThreadExecutor()
        }
        // The actual insert runs detached in GlobalScope. The attachment is returned at once,
        // before the insert has finished.
        GlobalScope.launch(Dispatchers.IO) {
            doInsertPicture(
                totalCount,
                currentCount,
                isFromBitchImageFinal,
                attachment,
                bitmap!!,
                requestCode,
                insertToEndInNonEditMode,
                isAiKit,
                insertComplete,
                isFromAlbumOrCameraScreenShot
            )
        }
        attachment
    }

    /**
     * Writes the picture's bitmap to its attachment file (one after another on the insert thread
     * when several are inserted) and puts it into the editor. Once the last one is in, the
     * inserted images count as saved, the batch dialog goes and the image guide may show.
     */
    private suspend fun doInsertPicture(
        totalCount: Int,
        currentCount: Int,
        isFromBitchImageFinal: Boolean,
        attachment: Attachment,
        bitmap: Bitmap,
        requestCode: Int,
        insertToEndInNonEditMode: Boolean,
        isAiKit: Boolean,
        insertComplete: (() -> Unit)?,
        isFromAlbumOrCameraScreenShot: Boolean
    ) {
        val context = context ?: return
        val saved = withContext(insertPicSingleExecutors?.asCoroutineDispatcher() ?: Dispatchers.IO) {
            FileUtil.saveBmpToFile(bitmap, attachment.absolutePath(context))
        }
        withContext(Dispatchers.Main) {
            if (!saved) {
                ToastUtils2.showFragmentToast(this@WVNoteViewEditFragment, R.string.insert_picture_failed)
                insertComplete?.invoke()
            } else {
                doInsertImage(requestCode, attachment, insertToEndInNonEditMode = insertToEndInNonEditMode, isAiKit = isAiKit, insertComplete = insertComplete)
            }
        }
        if (checkShowBubbleTipIfNeed(totalCount, currentCount)) {
            isImgInsertSaved = true
            if (isFromBitchImageFinal) {
                insertBatchImageUtils.dismissBitchImageDialogIfNeed(totalCount)
            }
            if (saved) {
                showBubbleTipIfNeed(isFromAlbumOrCameraScreenShot, attachment.attachmentId)
            }
        }
    }

    fun doInsertTable() {
        val context = context
        context?.let { OplusTrack.onCommon(it.applicationContext, "2001027", "click_table_insert", null) }
        // Table insertion waits for the touch handler to pass a value back before switching the UI
        // mode.
        webViewContainer?.bindTouchHandler { doInsertTableCallback(this, it) }
    }

    private fun doInsertTableCallback(fragment: WVNoteViewEditFragment, it: String) {
        // In free-form windows the fragment stays in view mode. The toast is posted 20 ms later so
        // it appears after the mode switch.
        if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(fragment.activity)) {
            fragment.mViewModel.mCurrentUiMode.enterViewMode(true)
            fragment.view?.postDelayed(20) {
                ToastUtils2.showFragmentToast(fragment, R.string.toast_skin_cannot_use)
            }
        } else {
            fragment.mViewModel.mCurrentUiMode.enterEditMode(
                true,
                fragment.mRichEditor,
                reason = "doInsertTable"
            )
        }
    }

    private fun doOpenPaint(
        imageAttachment: Attachment? = null,
        paintAttachment: Attachment? = null
    ) {
        val logger = NoteLoggers.untitledLogger
        logger.log(3, TAG, "--doOpenPaint--")
        // Rapid repeated clicks are dropped before any mode or window checks.
        if (!MultiClickFilter.isEffectiveShortClick()) {
            logger.log(3, TAG, "--doOpenPaint-- isEffectiveShortClick")
            return
        }
        if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)) {
            ToastUtils2.showFragmentToast(this, R.string.toast_skin_cannot_use)
            logger.log(3, TAG, "--doOpenPaint-- forbiden")
            return
        }
        StatisticsUtils.setEventPaintOpen(paintAttachment != null)
        val gid = (mViewModel.mRichData?.noteGuid).also {
            // The view model records this fragment's hash before the paint screen opens.
            mViewModel.hashCode = this.hashCode()
        }
        val targetBundle = Bundle().apply {
            putString("key_note_id", gid)
            imageAttachment?.let { putParcelable("key_picture_attachment", it) }
            paintAttachment?.let { putParcelable("key_paint_attachment", it) }
            putBoolean("key_from_quick_input", isFromQuickInput)
        }
        externalHelper.doIndividualPaint(targetBundle)
    }

    private fun doOpenScanDocument() {
        // The result is stored before the scan starts, so it is ready for the text-recognition
        // callback.
        needInsertEnd = !mViewModel.mCurrentUiMode.isEditMode
        externalHelper.doDistinguishText()
        StatisticsUtils.setEventImgToTxt(MyApplication.appContext)
    }

    private fun doPictureCapture(
        paths: ArrayList<String?>,
        tableFullWidth: Int = -1,
        isExceed: Boolean = false,
        captureType: Int,
        touchShareBgColor: Int? = null,
        externalCallback: WVCaptureScreenHelper.CaptureCallback? = null
    ) {
        // The width is changed only when the content exceeds the view and a positive table width
        // is known. The default of -1 never triggers the change.
        val changeWebViewWidth = isExceed && tableFullWidth > 0
        // 需要临时改变 WebView 宽度时，记录原始宽度以便恢复
        val originWidth = if (changeWebViewWidth) {
            // If the WebView or its layout params are missing, MATCH_PARENT is recorded as the
            // width to restore. When no width change happens, 0 is passed and is not used as a
            // width.
            mRichRecyclerView?.layoutParams?.width ?: ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            0
        }
        // Without a container there is nothing to capture, so the method returns before any
        // callback is created.
        val iWebViewContainer = webViewContainer ?: return

        val callback = WVNoteViewEditFragmentPictureCaptureCallback(
            this, externalCallback, changeWebViewWidth, captureType,
            iWebViewContainer, tableFullWidth, paths, originWidth
        )

        lifecycleScope.launch {
            wvCaptureScreenHelper.captureWebView(
                iWebViewContainer,
                mRichRecyclerView,
                mViewModel.mRichData?.title?.text.isNullOrEmpty(),
                mPaintView,
                captureType,
                if (captureType == 1) touchShareBgColor else null,
                callback
            )
        }
    }

    /**
     * 实际执行加密笔记
     */
    internal fun doRealEncrypt(ctx: Context) {
        lifecycleScope.launch {
            // The coroutine can resume after the fragment is detached, so it stops here rather
            // than touching view models or the host.
            if (!isAdded) {
                NoteLoggers.logger.log(5, "WVNoteViewEditFragment", "doRealEncrypt return")
                return@launch
            }
            val isEncrypted = noteBookViewModel.isCurrentDetailFolderEncrypted()
            val hasChosenFolder = notebookAgent.hasChosenFolder()
            // Encryption runs directly only when the current folder is not yet encrypted and a
            // folder has been chosen. Every other case goes through the login check first.
            if (!isEncrypted && hasChosenFolder) {
                withContext(Dispatchers.Main) { EncryptHelper.encryptOnMainThread(this@WVNoteViewEditFragment) }
            } else {
                // The login state is read on the IO dispatcher, keeping that lookup off the main
                // thread.
                val isLogin = withContext(Dispatchers.IO) { ctx.isLoggedIn() }
                EncryptHelper.b(ctx, isLogin, !isEncrypted, FragmentSupplier2(this@WVNoteViewEditFragment))
            }
        }
    }

    private fun doRealShowDialog() {
        // 关闭 popview
        richTextToolPanel?.dismissPopups()

        val context = requireContext()
        // The storage and in-call checks both return before any dialog data is prepared. This way
        // no background work starts when the dialog cannot be shown.
        val showStorageNotEnoughTips = mUiHelper.showStorageNotEnoughTips(context)
        if (showStorageNotEnoughTips) {
            NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "storage space not enough")
            return
        }
        if (showAudioInCallTips()) {
            NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "Audio mode is in call")
            return
        }

        // IO 线程准备数据后回到主线程显示
        lifecycleScope.launch {
            // The dialog is shown only after the data preparation completes, because the two
            // withContext calls run in sequence.
            withContext(Dispatchers.IO) { notebookAgent.prepareDialogData() }
            withContext(Dispatchers.Main) { notebookAgent.showDialog() }
        }
    }

    private fun doSelectRange(event: EventData) {
        // Only non-empty events select a range. Empty events are handled by the cursor path in
        // doSetCursorPosition.
        if (!event.empty) {
            NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "doSelectRange: event=$event")
            val fromPos = event.fromPosition.safeToInt()
            val toPos = event.toPosition.safeToInt()
            lifecycleScope.launch {
                // The selection is delayed 300 ms. The container is then looked up again, so a
                // container cleared during the wait results in no call.
                delay(300L)
                webViewContainer?.let { container ->
                    mViewModel.selectRangeTextAIGC(fromPos, toPos, container)
                }
            }
        }
    }

    private fun doSetCursorPosition(event: EventData) {
        // This handles only empty events. The cursor is collapsed by sending the same value for
        // both start and end.
        if (event.empty) {
            NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "doSetCursorPosition: event=$event")
            val start = event.fromPosition.safeToInt()
            webViewContainer?.sendIntPairCallback(start, start, null)
            mViewModel.mCurrentUiMode.enterEditMode(
                richEditor = mRichEditor,
                reason = "setCursorPosition"
            )
        }
    }

    private fun doShare(shareBtnOnclickIsFromMore: Boolean = false) {
        docExportModelWrapper.loadExport()
        shareDialog = WVNoteViewEditFragmentShareHelper.doShare(
            fragment =this,
            mViewModel = mViewModel,
            shareBtnOnclickIsFromMore = shareBtnOnclickIsFromMore,
            supportDocExport = (docExportModelWrapper.isExportSupport.value == true)
        )
    }

    private fun doShareTableToPicture() {
        // The progress dialog is shown before the listener is bound, so it is already visible when
        // the web result arrives.
        runner?.show(getString(R.string.save_share_image))
        webViewContainer?.bindWebListener { result: String ->
            asPictureToShare(result)
        }
    }

    internal fun doSpeechClicked(isViewMode: Boolean){
        // If the forward-event helper intercepts the click, the speech action is skipped entirely.
        if (ForwardEventHelper.interceptEventView(this, "speechEventView")) {
            return
        }
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "onSpeechClick ")

        this.onSpeechClicked(isViewMode)
    }

    private fun editorHasContent(): Boolean {
        // While the speech dialog is shown, text is counted as absent, so only doodle strokes
        // decide whether the editor has content.
        val hasText = if (isShowSpeechDialog) {
            false
        } else {
            !mViewModel.mRichData.isEmptyWithoutCover()
        }

        val hasDoodle = !isStrokeEmpty
        NoteLoggers.general.log(
            3,
            "WVNoteViewEditFragment",
            "hasText:$hasText, hasDoodle:$hasDoodle"
        )
        return hasText || hasDoodle
    }

    private fun doTextClick(pos: String, fromEditor: Int) {
        NoteLoggers.general.log(
            3,
            "WVNoteViewEditFragment",
            "onTextClick: pos=$pos, fromEditor=$fromEditor, imeVisible=$imeVisible"
        )
        // When the click is forwarded to the rich edit view, the local toolbar and edit mode
        // handling is skipped.
        if (ForwardEventHelper.shouldIntercept(this)) {
            ForwardEventHelper.updateEventData("textEventView", pos, pos)
            ForwardEventHelper.jumpToNoteViewRichEdit(this)
            return
        }
        lifecycleScope.launch {
            if (!imeVisible) {
                mRichEditor?.mToolbar?.startViewAnim(true)
            }
            //判断是否在搜索模式
            val isSearchMode = webSearchOperationController?.isSearchMode()?:false
            if (isHigherFeatureListVersion) {
                NoteLoggers.general.log(
                    3,
                    "WVNoteViewEditFragment",
                    "isHigherFeatureListVersion:$isHigherFeatureListVersion"
                )
            } else {
                if (mRichEditor?.mToolbar?.isCardStyleToolbar() == false) {
                    // Toolbar state 7 leaves the tabulate ratio instead of entering edit mode.
                    if (mRichEditor?.mToolbar?.getCurrentToolbar() == 7) {
                        mRichEditor?.mToolbar?.exitTabulateRatio(true)
                    } else {
                        mViewModel.mCurrentUiMode.enterEditMode(
                            true,
                            mRichEditor,
                            reason = "doTextClick"
                        )
                        // The toolbar was shown at the start only if the keyboard was hidden; with
                        // the keyboard up during a search it is animated the other way after
                        // entering edit mode.
                        if (imeVisible && isSearchMode) {
                            mRichEditor?.mToolbar?.startViewAnim(false)
                        }
                    }
                }
            }
        }
    }

    private fun doTodoClick() {
        if (ForwardEventHelper.interceptEventView(this, "todoEventView")) {
            return
        }
        webViewContainer?.toggleTaskList(null, true)
    }

    internal fun enableShowSoftInput() {
        runCatching {
            val window = activity?.window ?: return
            // On the higher feature list version the alt-focusable flag is left in place, so the
            // soft input stays as the window set it.
            if (isHigherFeatureListVersion) {
                NoteLoggers.general.log(
                    3,
                    "WVNoteViewEditFragment",
                    "enableShowSoftInput isHigherFeatureListVersion so do not"
                )
            } else {
                // Clearing this flag lets the window show and take input from the soft keyboard
                // again.
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                NoteLoggers.general.log(3, "WVNoteViewEditFragment", "enableShowSoftInput done")
            }
        }.onFailure {
            NoteLoggers.general.error("WVNoteViewEditFragment", "enableShowSoftInput error", it)
        }
    }

    internal fun encryptOrDecryptRichNoteInDefaultEncryptFolder() {
        StatisticsUtils.setMoveToEncrypted(MyApplication.appContext, 2)
        DataStatisticsHelper.noteUserOps(
            "WVNoteViewEditFragment",
            "01010203",
            mViewModel.mRichData?.metadata
        )
        // The current folder state is read before encrypt runs, so the tip shows the state the
        // note is moving to.
        val currentDetailFolderEncrypted = noteBookViewModel.isCurrentDetailFolderEncrypted()
        val folder = notebookAgent.getCurrentFolder()
        UiHelper.showEncryptOrDecryptTips(context, !currentDetailFolderEncrypted, folder?.name)
        mViewModel.encrypt(lifecycleScope, currentDetailFolderEncrypted, {
            // The first callback copies the updated rich data into the adapter; the second updates
            // the current detail folder with the value the view model passes in.
            mViewModel.mRichData?.let { mAdapter?.mRichData = it }
        }, {
            noteBookViewModel.updateCurrentDetailFolder(context, it)
        })
        // These run right after encrypt is launched and do not wait for it to finish.
        updateUIAboutEncrypt()
        updateAddWidgetMenuVisible()
        saveNoteAndDoodle(true)
    }

    private fun eventStatisticsOnRetryClick(hasAvailableCount: Boolean) {
        // Without a note guid no error can be looked up, so nothing is reported.
        val noteGuid = mViewModel.mRichData?.noteGuid ?: return
        val speechType = mViewModel.mRichData?.speechLogInfo?.speechType ?: 0
        val summaryError = AigcSPUtilHelper.getSummaryError(noteGuid)
        // Only the summary codes -28 and -29 and the card code -206 are reported; any other stored
        // error sends no statistics event.
        val isSummaryError = summaryError == -28 || summaryError == -29
        val cardError = AigcSPUtilHelper.getCardError(noteGuid)
        val isCardError = cardError == -206
        // With a count still available the retry follows a stop, otherwise it follows hitting the
        // limit.
        val reason = if (hasAvailableCount) "after_stop" else "limit_reach"
        // A summary error is checked first, so when both errors are stored, only the summary code
        // is sent.
        if (isSummaryError) {
            NoteLoggers.general.log(3, "WVNoteViewEditFragment", "statistics event retry after summary")
            StatisticsUtils.setEventSummaryRecreateClick(reason, speechType, summaryError)
        } else if (isCardError) {
            NoteLoggers.general.log(3, "WVNoteViewEditFragment", "statistics event retry after card")
            StatisticsUtils.setEventSummaryRecreateClick(reason, speechType, cardError)
        }
    }

    internal fun exitPaintWindow() {
        if (shared.common.support.fragment.MessageBuilder.shouldExitPaintWindow(this)) {
            enterViewMode()
        }
    }

    private fun findAttachmentIdFromSrc(src: String, noteId: String): String? {
        return runCatching {
            val richData = mViewModel.mRichData
            if (richData == null) {
                NoteLoggers.general.log(
                    3,
                    "WVNoteViewEditFragment",
                    "[GalleryAiPaint] findAttachmentIdFromSrc: richData is null, fallback to webItems search"
                )
                // This return leaves the runCatching block with null, so a missing rich data gives
                // null without logging an error.
                return null
            }
            // Image items whose attachment path matches the given src
            val data = richData.webItems.firstOrNull {
                // Only items of type 2 with an attachment are matched, and an empty path never
                // matches.
                if (it.type != 2 || it.attachment == null) {
                    false
                } else {
                    val path = it.attachment?.relativePath()
                    !path.isNullOrEmpty() && path == src
                }
            }
            val attachmentId = data?.attachment?.attachmentId
            if (!attachmentId.isNullOrEmpty()) {
                NoteLoggers.general.log(
                    3,
                    "WVNoteViewEditFragment",
                    "[GalleryAiPaint] findAttachmentIdFromSrc: found by webItems search, src=$src, attachmentId=$attachmentId"
                )
            } else {
                NoteLoggers.general.log(
                    3,
                    "WVNoteViewEditFragment",
                    "[GalleryAiPaint] findAttachmentIdFromSrc: not found in webItems, src=$src"
                )
            }
            // This is null or empty when no item matched; any exception during the search is
            // logged and also gives null.
            attachmentId
        }.onFailure {
            NoteLoggers.general.error(
                "WVNoteViewEditFragment",
                "[GalleryAiPaint] findAttachmentIdFromSrc: error in webItems search, src=$src",
                it
            )
        }.getOrNull()
    }

    private fun findShareAndMoreMenu(menu: Menu, isQuickCard: Boolean) {
        val shareItem = menu.findItem(R.id.menu_send_note)
        val contentSearchItem = menu.findItem(R.id.menu_content_search)
        val topNoteItem = menu.findItem(R.id.menu_top_note)
        val skinItem = menu.findItem(R.id.menu_skin)
        val moveFolderItem = menu.findItem(R.id.menu_move_folder)
        val encryptItem = menu.findItem(R.id.menu_encrypt)
        val remindItem = menu.findItem(R.id.menu_remind)
        val addWidgetItem = menu.findItem(R.id.menu_add_widget)
        val deleteNoteItem = menu.findItem(R.id.menu_delete_note)
        // A quick card hides all of these items, otherwise they are kept for later updates
        if (isQuickCard) {
            shareItem.isVisible = false
            contentSearchItem.isVisible = false
            topNoteItem.isVisible = false
            skinItem.isVisible = false
            moveFolderItem.isVisible = false
            encryptItem.isVisible = false
            remindItem.isVisible = false
            addWidgetItem.isVisible = false
            deleteNoteItem.isVisible = false
        } else {
            mShareBtn = shareItem
            mContentSearchMenu = contentSearchItem
            mTopNoteBtn = topNoteItem
            mSkinBtn = skinItem
            mMoveFolder = moveFolderItem
            mEncryptBtn = encryptItem
            mRemindBtn = remindItem
            mAddWidgetBtn = addWidgetItem
            mDeleteNoteBtn = deleteNoteItem
        }
    }

    private fun finishSeamlessAnimation() {
        OplusViewSeamlessProxy.finishCurrentAnimation()
        // The proxy animation is finished first, and the local seamless state is cleaned up after
        // it.
        cleanupSeamlessAnimationState()
    }

    internal fun finishSkinRender(isSkinClick: Boolean) {
        NoteLoggers.general.log(3, "WVNoteViewEditFragment", "finishSkinRender: isSkinClick=$isSkinClick")
        // The delayed create-note path is used only once, for the first render of a newly created
        // note, and never when the render came from a skin click.
        if (mViewModel.mIsCreateNote && mViewModel.isFirstCreateNote && !isSkinClick) {
            finishSkinRenderWithCreateNote()
        } else {
            finishSkinRenderWithoutCreateNote()
        }
    }

    private fun finishSkinRenderWithCreateNote() {
        // Animators can be disabled in system settings, and then a shorter 200 ms delay is used
        // instead of 400 ms before finishing the render.
        val delay = if (ValueAnimator.areAnimatorsEnabled()) 400L else 200L
        NoteLoggers.general.log(
            3,
            "WVNoteViewEditFragment",
            "finishSkinRenderWithCreateNote: isFirstCreateNote, delay=$delay"
        )
        // The flag is cleared before the delayed call, so a second render in the same note takes
        // the direct path in finishSkinRender instead of delaying again.
        mViewModel.isFirstCreateNote = false
        mAdapter?.adjustFocusToContent()
        // The delayed finish is posted on the web view, so it runs only if that view exists; with
        // a null view the render is never finished by this path.
        mRichRecyclerView?.postDelayed({ finishSkinRenderWithoutCreateNote() }, delay)
    }

    private lateinit var alarmHelperDelegate: Lazy<CheckPermissionHelper>

    private lateinit var notebookAgentDelegate: Lazy<FolderDialogController>

    private lateinit var speechResultCallbackDelegate: Lazy<WVSpeechResultCallback>

    private lateinit var wvCaptureScreenHelperDelegate: Lazy<WVCaptureScreenHelper>

    private lateinit var keyboardManagerDelegate: Lazy<KeyComboFactory>

    private lateinit var scaleSwitchAnimatorHelperDelegate: Lazy<ScaleSwitchAnimatorHelper>

    private lateinit var saveBlocksRunnerDelegate: Lazy<ControlledRunner<Unit>>

    private fun getBottomOffset(): Int {
        val bottomOffset = sharedViewModel.navigationWindowInsetBottom
        NoteLoggers.intervalLogger.end { "getBottomOffset$bottomOffset" }
        return bottomOffset
    }

    private fun getBubbleMenuType(jsType: String, attachId: String): NoteFloatingToolbarManager.TYPE {
        if (jsType == "table") {
            return NoteFloatingToolbarManager.TYPE.TABLE
        }
        if (jsType == "horizontalRule") {
            return NoteFloatingToolbarManager.TYPE.HR
        }
        if (jsType == "image") {
            return NoteFloatingToolbarManager.TYPE.IMG
        }
        if (jsType == "paint") {
            return NoteFloatingToolbarManager.TYPE.PAINT
        }
        if (jsType == "external_audio") {
            return NoteFloatingToolbarManager.TYPE.VOICE
        }
        if (jsType == "record") {
            // A "record" node can be either a plain voice item or a speech audio item; the
            // attachment list decides which menu it gets, and a missing rich data is treated as an
            // empty list, giving VOICE.
            val richData = this.mViewModel.mRichData
            val attachments = richData?.subAttachments ?: ArrayList()
            return if (RichData.isSpeechAudioItem(attachId, attachments)) {
                NoteFloatingToolbarManager.TYPE.SPEECH_AUDIO
            } else {
                NoteFloatingToolbarManager.TYPE.VOICE
            }
        }
        if (jsType == "speech_record") {
            return NoteFloatingToolbarManager.TYPE.SPEECH_AUDIO
        }
        if (jsType == "card") {
            return NoteFloatingToolbarManager.TYPE.CARD
        }
        if (jsType == "filecard") {
            return NoteFloatingToolbarManager.TYPE.SUMMARY_DOCUMENT
        }
        if (jsType == "contactCard" || jsType == "scheduleCard") {
            return NoteFloatingToolbarManager.TYPE.COMBINED_CARD
        }
        return if (jsType == "videoCard") {
            NoteFloatingToolbarManager.TYPE.VIDEO
        } else NoteFloatingToolbarManager.TYPE.UNKNOWN
    }

    private fun getCurrentPaintScale(): Float {
        val paintView = this.mCoverDoodlePresenter
        // Falls back to a scale of 1.0 when no cover doodle presenter exists.
        val scale = paintView?.mScale ?: 1.0f
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "crop_paint_tag getCurrentPaintScale: $scale")
        return scale
    }

    // Pushes the delay past the last scheduled time so that consecutive updates never share a moment.
    private fun getDelayAndUpdateNextTime(needDelay: Long): Long {
        var delay = needDelay
        val currentTimeMillis = System.currentTimeMillis()
        val targetTime = delay + currentTimeMillis
        // nextUpdateTime lives in the companion, so the spacing is shared by every instance of
        // this fragment, not kept per instance.
        if (targetTime < nextUpdateTime) {
            // Example: nextUpdateTime is 1000 ms ahead of now and needDelay is 200, so targetTime
            // falls 800 short; the delay becomes 200 + 800 + 1 = 1001, landing one millisecond
            // after the previous slot.
            delay += (nextUpdateTime - targetTime) + 1
        }
        // Records the slot just handed out; a zero needDelay still reserves the current
        // millisecond, so the next call moves past it.
        nextUpdateTime = currentTimeMillis + delay
        return delay
    }

    private fun getDragViewType(jsType: String): Int {
        return when (jsType) {
            "table" -> 99
            "horizontalRule" -> 18
            "image", "paint" -> 3
            "card" -> 6
            "record" -> {
                // For "record" the drag type depends on the whole note: 9 when any speech audio
                // item or identify-voice item exists in the rich data, 10 otherwise, including
                // when rich data is null.
                val richData = this.mViewModel.mRichData
                if (richData != null && richData.findSpeechAudioItemIndex() != -1) {
                    9
                } else {
                    val richData2 = this.mViewModel.mRichData
                    if (richData2 != null && richData2.findFirstIdentifyVoiceItemIndex() != -1) {
                        9
                    } else {
                        10
                    }
                }
            }
            "speech_record" -> 9
            "filecard" -> 15
            "contactCard" -> 12
            "scheduleCard" -> 13
            "external_audio" -> 17
            "videoCard" -> 16
            else -> -1
        }
    }

    internal fun getFolderName(richNote: RichNoteWithAttachments): String {
        val currentDetailFolder = this.getCurrentDetailFolder()
        // Returns an empty string when no detail folder is set or the note belongs to another
        // folder.
        return if (currentDetailFolder?.guid == richNote.richNote.folderGuid) {
            currentDetailFolder.name
        } else {
            ""
        }
    }

    private fun getImageUri(imagePath: String): Uri? {
        // Returns null when the fragment is detached, since the provider lookup needs a context.
        val context = activity ?: return null
        val tag = "WVNoteViewEditFragmentAiPaint"
        return try {
            // The authority must match the FileProvider declared as "<packageName>.fileprovider";
            // a path outside that provider's configured roots makes getUriForFile throw
            // IllegalArgumentException, which this catch does not handle.
            FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", File(imagePath))
        } catch (e: IOException) {
            NoteLoggers.untitledLogger.e(tag, "Can't get image Uri from path: $imagePath")
            null
        }
    }

    private fun getMenuItem(id: Int): MenuItem? {
        return try {
            // Returns null when the toolbar or its menu is not yet set up; any throwable from the
            // lookup is logged and also gives null.
            this.mToolBar?.menu?.findItem(id)
        } catch (th: Throwable) {
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "getMenuItem = ${th.message}")
            null
        }
    }

    internal fun getNoteHtmlTitle(note: H5ShareData): String {
        // A missing raw text is parsed as an empty document, so the title is then empty.
        val rawText = note.richNoteMetaData?.rawText ?: ""
        val doc = org.jsoup.Jsoup.parse(rawText)
        val elements = doc.select("div.h1")
        // Only the first element with class "h1" is used as the title; none gives an empty string.
        val str = elements.firstOrNull()?.text() ?: ""
        NoteLoggers.intervalLogger.end { "" }
        return str
    }

    internal fun getPhotoBtnView(): View? {
        return this.mRichEditor?.mToolbar?.getToolbarView()?.findItemView(2)
    }

    internal fun getSkinViewBackground(editPageBackground: Drawable?): Drawable? {
        val context = activity
        return if (context != null) {
            val bitmap = ScreenUtil.zoomImg(ScreenUtil.drawableToBitmap(editPageBackground), mBackGround)
            // Returns null when the fragment has no activity; otherwise the scaled bitmap must not
            // be null or this throws.
            BitmapDrawable(context.resources, bitmap!!)
        } else null
    }

    private fun getSkinViewTopClothBg(skinid: String, topPageBackground: Drawable?) {
        val drawable = topPageBackground
        this.mTopCloth?.background = drawable
        this.mBackGround?.background = drawable
    }

    private fun handleAiPaintAction(rectF: RectF, bitmap: Bitmap?, bitmapPath: String) {
        val bundle = Bundle()
        bundle.putInt("subScene", 2)
        bundle.putParcelable("rectF", rectF)
        bundle.putString("bitmapPath", bitmapPath)
        bundle.putParcelable("bitmap", bitmap)
        externalHelper.doAIPaint(bundle)
    }

    private fun handleAiPaintChartOrSketchAction(rectF: RectF, bitmap: Bitmap?, bitmapPath: String, function: Int) {
        // A function value of 1 is logged as Chart; every other value is logged as Sketch, while
        // the raw value is still passed on in the bundle.
        val functionName = if (function == 1) "Chart" else "Sketch"
        NoteLoggers.untitledLogger.log(
            3, "WVNoteViewEditFragmentAiPaint",
            "[handleAiPaint" + functionName + "Action] Called with rectF: $rectF, bitmap: " + (bitmap != null) + ", bitmapPath: $bitmapPath, function: $function"
        )
        val bundle = Bundle()
        bundle.putInt("subScene", 2)
        bundle.putInt("function", function)
        bundle.putParcelable("rectF", rectF)
        bundle.putString("bitmapPath", bitmapPath)
        bundle.putParcelable("bitmap", bitmap)
        NoteLoggers.untitledLogger.log(
            3, "WVNoteViewEditFragmentAiPaint",
            "[handleAiPaint" + functionName + "Action] Bundle created, calling externalHelper.doAIPaint with function=$function"
        )
        externalHelper.doAIPaint(bundle)
    }

    private fun finishSkinRenderWithoutCreateNote() {
        // UI mode 3 is treated here as the soft keyboard being visible.
        val imeVisible =
            mViewModel.mCurrentUiMode.value != null && mViewModel.mCurrentUiMode.value == 3
        NoteLoggers.untitledLogger.log(
            3, "WVNoteViewEditFragment",
            "finishSkinRenderWithoutCreateNote else imeVisible: $imeVisible"
        )
        val searchEmpty = searchList.isEmpty()
        // The adapter is refreshed unless a speech dialog is showing while an agent of type two is
        // available.
        if (!SpeechAgentFactory.hasAgentTypeTwo() || !isShowSpeechDialog) {
            mAdapter?.notifyDataSetChanged()
        }
        if (!isShowCoverLoading) {
            // With search terms pending and the keyboard hidden, showing the editor is delayed 100
            // ms; otherwise it is shown at once. Nothing is shown here while the cover loading is
            // displayed.
            if (!searchEmpty && !imeVisible && mRichEditor?.mRichRecyclerView != null) {
                mRichEditor?.postDelayed({
                    finishSkinRenderWithoutCreateNoteViewAction(this)
                }, 100)
            } else {
                mRichEditor?.visibility = View.VISIBLE
            }
        }
        if (audioPlayerHelper.isPlayingAndShowing()) {
            mViewModel.mVoiceType.value = 2
        } else {
            // The voice type is left untouched while the speech dialog is showing, so it is not
            // reset under the dialog.
            if (!isShowSpeechDialog) {
                mViewModel.mVoiceType.value = 0
            }
        }
    }

    /**
     * Drops a repeat request only while a paint edit or seamless animation is flagged and the
     * previous request began under 800 ms ago; an older flag is treated as stale and the request
     * proceeds.
     */
    private fun handlePaintEditingRequest(newPaintInfo: PaintInfo?, paintAttachment: Attachment?) {
        val currentTime = System.currentTimeMillis()
        // With no earlier request the baseline is 0, so the elapsed time is the whole epoch value
        // and the 800 ms window never blocks the first call.
        val timeSinceLastRequest = currentTime - (lastPaintEditingRequestTime ?: 0L)

        if ((isProcessingPaintEditing || isSeamlessAnimationInProgress) && timeSinceLastRequest < 800) {
            NoteLoggers.untitledLogger.log(
                3, "WVNoteViewEditFragment",
                "handlePaintEditingRequest: 真正在执行中，拦截"
            )
            return // 真正在执行中，拦截
        }

        // Set before the coroutine starts so a second tap arriving in the same frame sees the
        // flag.
        isProcessingPaintEditing = true
        lifecycleScope.launch {
        }
    }

    private fun handleEnhanceAction(rectF: RectF?, bitmap: Bitmap?, bitmapPath: String?) {
        val logger = NoteLoggers.untitledLogger
        logger.log(
            3,
            "WVNoteViewEditFragmentAiPaint",
            "[handleEnhanceAction] Called with rectF: $rectF, bitmap: ${bitmap != null}, bitmapPath: $bitmapPath"
        )

        // The callback is stored on the shared manager object, so it must be installed before
        // dealEnhance runs and it replaces any callback set by an earlier call.
        AIExtractManager.resultCallback = object : AIExtractManager.ResultCallback {
            override fun onResultCallback(rawBitmap: Bitmap?, callback: () -> Unit) {
                NoteLoggers.untitledLogger.log(
                    3, "WVNoteViewEditFragment", "onResult"
                )
                // Without a result bitmap nothing is replaced; the waiting caller is released.
                val enhancedBitmap = rawBitmap ?: return callback.invoke()
                // A fresh id per result keeps the saved file and the new attachment apart from the
                // picture being replaced.
                val newAttachId = UUID.randomUUID().toString()
                val richData = mViewModel.mRichData
                // Without rich data or a note local id no attachment is built, which leaves the
                // path null and takes the failure branch below.
                val attachment = if (richData != null && richData.metadata?.localId != null) {
                    Attachment(
                        newAttachId,
                        richData.metadata?.localId!!,
                        0,
                        picture = Picture(enhancedBitmap.width, enhancedBitmap.height)
                    )
                } else {
                    null
                }
                val attachPath = context?.let { attachment?.absolutePath(it) }
                if (attachPath != null) {
                    val saveResult = FileUtil.saveBmpToFile(enhancedBitmap, attachPath)
                    if (!saveResult) {
                        NoteLoggers.untitledLogger.log(
                            3, "WVNoteViewEditFragment",
                            "Failed to save enhanced bitmap"
                        )
                        // The caller's callback is still invoked on failure so whoever waits on
                        // the enhance result is released.
                        callback.invoke()
                        return
                    }
                } else {
                    NoteLoggers.untitledLogger.log(
                        3, "WVNoteViewEditFragment",
                        "Failed to get new attachment path"
                    )
                    callback.invoke()
                    return
                }
                NoteLoggers.untitledLogger.log(
                    3, "WVNoteViewEditFragment",
                    "Starting to replace enhanced bitmap newPath:${attachPath}"
                )

                // The attachment record is updated only after the paint view confirms the swap, so
                // the record never points at a bitmap the view did not take.
                mPaintView?.replaceSelectBitmap(newAttachId, attachPath,
                    object : UpdateImageCallback {
                        override fun onSuccess(oldPath: String?) {
                            // Non-null here because a null attachment yields a null path and
                            // returns before this point.
                            updateAttachment(attachment!!.attachmentId, attachment)
                            callback.invoke()
                        }

                        override fun onFailure(error: UpdateImageError) {
                            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "replace enhanced bitmap failed: $error")
                            callback.invoke()
                        }
                    })
            }
        }
        logger.log(3, "WVNoteViewEditFragmentAiPaint", "[handleEnhanceAction] Calling dealEnhance...")
        // Enhancement works on a rendered selection: without its rect, bitmap and file nothing starts.
        if (rectF == null || bitmap == null || bitmapPath == null) return
        dealEnhance(rectF, bitmap, bitmapPath)
        logger.log(3, "WVNoteViewEditFragmentAiPaint", "[handleEnhanceAction] dealEnhance called, returning")
    }

    private fun handleMattingAction(rectF: RectF?, bitmap: Bitmap?, bitmapPath: String?) {
        val logger = NoteLoggers.untitledLogger
        logger.log(
            Log.DEBUG,
            "WVNoteViewEditFragmentAiPaint",
            "[handleMattingAction] Called with rectF: $rectF, bitmap: ${bitmap != null}, bitmapPath: $bitmapPath"
        )
        // Enabled before dealMatting so the matting flow runs with enhancement available.
        AIExtractManager.imgEnhanceEnabled = true

        // Like the enhance callback, this is a single shared slot overwritten on each call and set
        // before dealMatting starts.
        AIExtractManager.insertListener = object : AIExtractManager.ImageInsertCallback {
            override fun insert(bitmap: Bitmap) {
                val logger = NoteLoggers.untitledLogger
                logger.log(Log.DEBUG, "WVNoteViewEditFragment", "handleMattingAction insert")
                val newAttachId = UUID.randomUUID().toString()
                val richData = mViewModel.mRichData
                val attachment = if (richData != null && richData.metadata?.localId != null) {
                    Attachment(
                        newAttachId,
                        richData.metadata?.localId!!,
                        0,
                        picture = Picture(bitmap.width, bitmap.height)
                    )
                } else {
                    null
                }
                val attachPath = context?.let { attachment?.absolutePath(it) }
                if (attachPath != null) {
                    val saveResult = FileUtil.saveBmpToFile(bitmap, attachPath)
                    if (!saveResult) {
                        logger.log(
                            Log.DEBUG, "WVNoteViewEditFragment",
                            "Failed to save insert bitmap"
                        )
                        // Unlike the enhance path there is no completion callback here, so a
                        // failed save only logs and returns.
                        return
                    }
                } else {
                    logger.log(
                        Log.DEBUG, "WVNoteViewEditFragment",
                        "handleMattingAction Failed to get new attachment path"
                    )
                    return
                }
                logger.log(
                    Log.DEBUG, "WVNoteViewEditFragment",
                    "Delegate insert to ImageResultHandler"
                )
                lifecycleScope.launch(Dispatchers.IO) {
                }

            }

            override fun insertDrag(bitmap: Bitmap, rect: Rect) {
                val logger = NoteLoggers.untitledLogger
                logger.log(
                    Log.DEBUG, "WVNoteViewEditFragment",
                    "insertDrag rect:${rect.width()}"
                )
                logger.log(
                    Log.DEBUG, "WVNoteViewEditFragment",
                    "handleMattingAction insertDrag"
                )
                val newAttachId = UUID.randomUUID().toString()
                val richData = mViewModel.mRichData
                val attachment = if (richData != null && richData.metadata?.localId != null) {
                    Attachment(
                        newAttachId,
                        richData.metadata?.localId!!,
                        0,
                        picture = Picture(bitmap.width, bitmap.height)
                    )
                } else {
                    null
                }
                val attachPath = context?.let { attachment?.absolutePath(it) }
                if (attachPath != null) {
                    val saveResult = FileUtil.saveBmpToFile(bitmap, attachPath)
                    if (!saveResult) {
                        logger.log(
                            Log.DEBUG, "WVNoteViewEditFragment",
                            "Failed to save insertDrag bitmap"
                        )
                        return
                    }
                } else {
                    logger.log(
                        Log.DEBUG, "WVNoteViewEditFragment",
                        "handleMattingAction insertDrag Failed to get new attachment path"
                    )
                    return
                }
                // The drop rectangle is in screen coordinates; only y is shifted by the paint
                // view's screen offset, so x is used as given.
                val insertPoint = PointF(rect.left.toFloat(), rect.top.toFloat())
                // Stays at zero when there is no paint view, leaving the point unshifted.
                val paintViewLocation = IntArray(2)
                mRichEditor?.coverPaintView?.getLocationOnScreen(paintViewLocation)
                // For example, a rect top of 900 with the paint view at screen y 200 inserts at y
                // 700 inside the view.
                insertPoint.y = insertPoint.y - paintViewLocation[1]
                logger.log(
                    Log.DEBUG, "WVNoteViewEditFragment",
                    "Starting to  insertDrag bitmap insertPoint x ${insertPoint.x} " +
                            "insertPoint y ${insertPoint.y} " +
                            "paintViewLocation[0] ${paintViewLocation[0]} " +
                            "paintViewLocation[1] ${paintViewLocation[1]}"
                )
                mRichEditor?.coverPaintView?.insertImage(
                    newAttachId,
                    attachPath,
                    insertPoint,
                    object : InsertImageCallback {
                        override fun onSuccess() {
                        }

                        // A failed insert is only logged; the bitmap file already saved is left in
                        // place.
                        override fun onFailure(error: InsertImagesError) {
                            NoteLoggers.untitledLogger.log(
                                Log.DEBUG, "WVNoteViewEditFragment",
                                "insertDrag insertResult fail"
                            )
                        }
                    })
            }

            override fun setDragType() {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG, "WVNoteViewEditFragment",
                    "handleMattingAction setDragType"
                )
            }
        }
        logger.log(
            3,
            "WVNoteViewEditFragmentAiPaint",
            "[handleMattingAction] Calling dealMatting..."
        )
        // Matting works on a rendered selection: without its rect, bitmap and file nothing starts.
        if (rectF == null || bitmap == null || bitmapPath == null) return
        dealMatting(rectF, bitmap, bitmapPath)
        logger.log(3, "WVNoteViewEditFragmentAiPaint", "[handleMattingAction] dealMatting called, returning")
    }

    // While a block is active, back first closes open toolbar panels, otherwise it leaves the block in the web view.
    private fun handleBackpressedByBlock(): Boolean {
        // Returns true whenever a block is active, so the back press never reaches normal handling
        // in that state.
        if (mRichEditor?.mToolbar?.blockController?.isBlockActive() == true) {
            mRichEditor?.mToolbar?.let { toolbar ->
                toolbar.refreshPanelState()
                // Panel state is refreshed first so the showing checks reflect the current
                // toolbar.
                if (toolbar.toolbarPanel?.popupWindow?.isShowing == true || toolbar.isSubPanelShowing()) {
                    mRichEditor?.mToolbar?.let {
                        it.richTextToolPanel?.let { panel ->
                            it.toolbarCallback?.onRichTextPanelDismiss()
                            panel.dismiss()
                        }
                        it.restoreToolbar()
                        it.refreshToolbar()
                    }
                    // Closing a panel consumes this back press; the block stays selected until the
                    // next one.
                    return true
                }
            }
            webViewContainer?.exitBlockSelection(null)
            return true
        }
        return false
    }

    private fun handleDiffVersion(isHighVersion: Boolean) {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "isHighVersion: $isHighVersion")
        if (isHighVersion) {
            // The diff view stub is inflated on a 100 ms delay, while the mode and menu changes
            // below apply at once.
            mRichEditor?.postDelayed({ diffViewStubInflate() }, 100L)
        }
        webViewContainer?.setDiffVersionMode(null, isHighVersion)
        // High-version diff mode disables the toolbar buttons, recording and menu; the calls after
        // this one apply in both modes.
        setToolBarVisibleButtonEnable(!isHighVersion)
        disableRecord(isHighVersion)
        setMenuIsEnable(!isHighVersion)
        interceptToolClickDiff(true)
        setRichEditMenuItemClickAble(false)
        dealMenuImgInPad()
        setRichEditMenuEnableWhenAIGC(false)
    }

    private fun handleEncrypt() {
        // The password check runs on the IO dispatcher; encryption goes ahead directly when a
        // settings password exists, otherwise only after the password request succeeds.
        lifecycleScope.launch(Dispatchers.IO) {
            context?.let { ctx ->
                if (SafeServiceUtils.hasSettingsPassword(context)) {
                    doRealEncrypt(ctx)
                } else {
                    notebookEncryptAgent.runEncrypted { passed -> if (passed) doRealEncrypt(ctx) }
                }
            }
        }
    }

    private fun handleInterceptWebClickEvent() {
        // While the summary regenerate item is showing, a web click asks for edit confirmation
        // instead of showing tips.
        if (summaryController?.summaryStateUiHelper?.isSummaryRegenerateItemShowing() == true) {
            showEditNoteConfirmDialog()
            return
        }
        showTipsToastIfNeed()
    }

    fun handleScrollToTop() {
        // When the time bar is hidden its height is passed so the scroll accounts for it; a
        // missing layout counts as 0.
        if (mViewModel.isTimeBarVisible == false) {
            val timeBarHeight = mNoteTimeLinearLayout?.height ?: 0
            mCoverDoodlePresenter?.scrollToTop(timeBarHeight)
        } else {
            mCoverDoodlePresenter?.scrollToTop()
        }
    }

    private fun handleTimeBarTouchEvent(ev: MotionEvent) {
        when (ev.action) {
            0 -> {
                this.startY = ev.getY()
            }
            1 -> {
                val presenter = this.newPaintPresenter
                // While the new paint presenter is doing a scroll-scale gesture, the release
                // belongs to that gesture and must not also snap the time bar.
                if (presenter != null && presenter.scrollScaling) {
                    return
                }
                // Release only (action 1, after a press at action 0): the sign of the vertical
                // travel since the press picks the snap direction, 1 for a downward drag and -1
                // for an upward one. A zero delta is a tap and leaves the bar where it is.
                val deltaY = ev.getY() - this.startY
                if (deltaY != 0.0f) {
                    this.automaticAdsorptionTimeInformationBar(if (deltaY > 0.0f) 1 else -1)
                }
            }
        }
    }

    private fun handleToolTipsChanged(
        toolTipsView: COUIDefaultTopTips?,
        isShow: Boolean,
    ) {
        if (toolTipsView != null) {
            // This is posted so the tips view has been laid out and its height is known. The
            // placeholder is the time bar height plus, while tips show, the tips height with its
            // top and bottom margins. For example, bar 120, tips 80, margins 8 and 8 gives 216.
            toolTipsView.post {
                toolTipsView.translationY = this.mNoteTimeLinearLayout?.translationY ?: 0.0f
                // Height taken by the tips view including its vertical margins
                val tipsHeight = toolTipsView.height +
                    ((toolTipsView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) +
                    ((toolTipsView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
                var placeHolderHeight = this.mNoteTimeLinearLayout?.height ?: 0
                if (isShow) {
                    placeHolderHeight += tipsHeight
                }
                NoteLoggers.untitledLogger.log(
                    3,
                    "WVNoteViewEditFragment",
                    "handleToolTipsChanged, $isShow - height:$placeHolderHeight",)
                this.handleWebPlaceHolderHeight(placeHolderHeight)
            }
        }
    }

    internal fun handleWebPlaceHolderHeight(height: Int) {
        // The placeholder height is given to the web side in dp but used in px for the editor top
        // margin and the capture helper. With no context the dp value falls back to 0.
        this.webViewContainer?.setTabWidth(context?.let { context ->
            context.px2dp(height.toFloat())
        } ?: 0, null,)
        this.mRichEditor?.post { this.mRichEditor?.updateEditorViewTopMargin(height) }
        this.wvCaptureScreenHelper.updateHeaderPlaceHolderHeight(height)
    }

    private fun hideQuickInputMenu() {
        val editMode = mViewModel.mCurrentUiMode.isEditMode
        val currentContext = context
        // The default of the quick input switch depends on the feature and the OS SDK version
        val quickInputEnabled = if (currentContext == null) {
            false
        } else if (OplusFeatureConfigManagerProxy.isSecondFeatureEnabled() && (OplusBuildProxy.getValbeRenVersion() ?: 0) >= 36) {
            currentContext.getSharedPreferences("quick_input_switch_status", 0)
                .getBoolean("quick_input_switch_key", false)
        } else {
            currentContext.getSharedPreferences("quick_input_switch_status", 0)
                .getBoolean("quick_input_switch_key", true)
        }
        val showMenu = editMode && quickInputEnabled
        // This touches views only while the fragment is attached and not being removed. The view's
        // tag records the shown state even when the layout params are not LinearLayout params.
        if (!isDetached && !isRemoving && isAdded) {
            mQuickInputMenuImgPad?.also {
                var titleWidth = 0
                it.tag = showMenu
                val params: LinearLayout.LayoutParams? = it.getLayoutParams() as? LinearLayout.LayoutParams
                if (params != null) {
                    if (showMenu) {
                        context?.resources?.also { resources -> titleWidth = resources.getDimensionPixelSize(R.dimen.dp_48) }
                    }
                    // Width 0 together with visibility 8 (GONE) takes the pad out of the row. When
                    // it is shown it gets the 48dp width.
                    params.width = titleWidth
                }
                it.setVisibility(if (showMenu) 0 else 8)
                it.requestLayout()
            }
        }
    }

    internal fun hideTablePopWindow(needAnimation: Boolean) {
        this.tableColorPopWindow?.also { window ->
            if (needAnimation) {
                // Both paths run the same teardown steps. With animation they run after the fade
                // finishes. Resetting isDataLoaded makes the next show reload its data.
                window.fadeOutAndRun {
                    window.contentView?.setVisibility(8)
                    window.popupWindow?.dismiss()
                    window.viewModel?.isDataLoaded?.value = false
                }
            } else {
                window.contentView?.setVisibility(8)
                window.popupWindow?.dismiss()
                window.viewModel?.isDataLoaded?.value = false
            }
        }
    }

    private fun initAigcMenuObserve() {
        sharedViewModel.stopAigcRewrite.observe(viewLifecycleOwner) {
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "stop by change note on twopane. " + it)
            // The flag is reset to false after handling, so it acts as a one-shot signal and a
            // false value does nothing.
            if (it) {
                this.mVoicePictureAttachment?.let { attachment ->
                    setRecordVisible(attachment.attachmentId, true)
                }
                aigcTextHelper.quitRewrite()
                sharedViewModel.stopAigcRewrite.value = false
            }
        }
    }

    private fun startCoverDoodleEditing() {
        if (SdkUtils.isFragmentAlive(this)) {
            // In landscape full-screen table mode, leaving preview and hiding the bounds are both
            // posted together. Otherwise preview is left at once and only hiding the bounds is
            // posted.
            if (isLandAllScreenTable()) {
                mPaintView?.post { exitPreviewAndHideCanvasBounds() }
            } else {
                mPaintView?.setPreview(false)
                mPaintView?.post { hideCanvasBounds() }
            }
            mRichEditor?.mToolbar?.reset()
            val onEditCompleteListener = this.mOnEditCompleteListener
            if (onEditCompleteListener != null) onEditCompleteListener.invoke(false)
            val popToolKit = this.popToolKit
            if (popToolKit != null && popToolKit.isShowing()) {
                this.popToolKit?.dismiss()
            }
        }
        // The content scale is reset and the cover doodle refreshed only when rich data is loaded,
        // while the paint button changes regardless.
        if (this.mViewModel.mRichData != null) {
            this.mCoverDoodlePresenter?.resetContentScale()
            this.updateCoverDoodle()
        }
        changePaintButton(true)
    }

    private fun exitPreviewAndHideCanvasBounds() {
        mPaintView?.setPreview(false)
        mPaintView?.showCanvasBounds(false)
    }

    private fun hideCanvasBounds() {
        mPaintView?.showCanvasBounds(false)
    }

    private fun extendCanvasIfNeeded(contentHeight: Float) {
        val paintView = this.mPaintView
        val webView = this.mRichRecyclerView
        if (paintView != null && webView != null) {
            val displayHeight: Int = paintView.displayHeight
            val height: Int = paintView.height
            // The canvas grows by one view height only when the space left below the content
            // (display height minus content height) is at least the current canvas height. For
            // example, display 3000, content 800 and canvas 2000 gives 2200, which is at least
            // 2000, so the canvas is extended.
            if (displayHeight - contentHeight >= paintView.canvasHeight) {
                paintView.extendCanvas(height.toFloat())
            }
            // This sync runs even when the canvas was not extended, so the web content height
            // always follows the current canvas height.
            this.mCoverDoodlePresenter?.updateWebContentHeightWithPaintCanvasHeight()
        }
    }

    private fun clearAdapterCursor() {
        mAdapter?.clearCursorVisible()
    }

    private fun onCoverPaintSaved(
        flagA: Boolean,
        flagB: Boolean,
        flagC: Boolean,
        toFullPage: Boolean,
    ) {
        mViewModel.hasUpdateToDb = false
        mViewModel.isSavePaintCompleted = true
        val richData = mViewModel.mRichData
        if (richData != null) {
            val sunCover: Attachment? = mViewModel.mRichData?.findSunAttachmentCover()
            val coverPictureAttachment: Attachment? = richData.coverPictureAttachment
            val coverPath: String? = coverPictureAttachment?.absolutePath(requireContext(),)
            val sunCoverPath: String? = sunCover?.absolutePath(requireContext())
            val newPicturePath: String? = mCoverPictureAttachmentNew?.absolutePath(requireContext())
            val newPaintPath: String? = mCoverPaintAttachmentNew?.absolutePath(requireContext())
            // An old cover file is queued for deletion only when a different file replaces it. If
            // the new path equals the old one, deleting it would remove the file just saved.
            if (newPicturePath != coverPath && coverPath != null) {
                mViewModel.mDeletedAttachmentList.add(coverPath)
            }
            if (newPaintPath != sunCoverPath && sunCoverPath != null) {
                mViewModel.mDeletedAttachmentList.add(sunCoverPath)
            }
            val newPaintExist: Boolean? = if (newPaintPath != null) File(newPaintPath).exists() else null
            val newPictureExist: Boolean? = if (newPicturePath != null) File(newPicturePath).exists() else null
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "setOnPaintSavedListener newPictureExist " + newPictureExist + " newPaintExist " + newPaintExist)
            // The sun cover is removed whenever a new paint attachment was set, but the new one is
            // added back only if its file exists on disk. A save that wrote no file therefore
            // leaves the note with no sun cover instead of a dangling reference.
            if (mCoverPaintAttachmentNew != null) {
                richData.removeSunAttachmentCover()
                if (newPaintExist == true) {
                    richData.subAttachments.add(mCoverPaintAttachmentNew!!)
                }
            }
            // The cover picture is kept only when its file exists, so a missing or null new
            // picture clears the cover.
            richData.coverPictureAttachment = if (newPictureExist == true) mCoverPictureAttachmentNew else null
        }
        if (toFullPage) {
            jumpToFullPageInTwoPane()
        } else {
            val presenter = newPaintPresenter
            // No save happens here in split screen, so only a missing presenter or a non-split
            // layout saves directly. Going to full page skips this save as well.
            if (presenter == null || !presenter.isSplitScreen) {
                NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "setOnPaintSavedListener saveNote")
                saveNote(flagA, flagB, flagC)
            }
        }
        StatisticsUtils.setEventPaintOperation(context ?: MyApplication.appContext, 4,)
    }

    private fun refreshCoverDoodle() {
        lifecycleScope.launch {
            updateCoverDoodle()
            mPaintView?.showCanvasBounds(false)
        }
    }

    private fun updateEditorScale(scale: Float) {
        mRichEditor?.mScale = scale
    }

    private fun initCoverDoodleWithoutAnimation() {
        lifecycleScope.launch {
            mCoverDoodlePresenter?.initWithoutAmination()
        }
    }

    private fun dismissPopupsForCoverDoodle() {
        lifecycleScope.launch {
            hideTablePopWindow(false)
            popToolKit?.dismiss()
        }
    }

    private fun openKeyboardForCoverDoodle() {
        lifecycleScope.launch {
            mCoverDoodlePresenter?.beforeOpenKeyboard()
        }
    }

    private fun enableEmergencySave(it: String) {
        NoteLoggers.untitledLogger.log(4, "WVNoteViewEditFragment", "setEnableEmergencySave inlistener" + mViewModel.cacheImageFile().absolutePath)
        val maskScreen = mMaskScreen
        // Emergency save is enabled only when the mask is absent or not visible (visibility 0 is
        // VISIBLE) and the fragment is not pausing.
        if ((maskScreen == null || maskScreen.visibility != 0) && !onPausing) {
            mCoverDoodlePresenter?.setEnableEmergencySave(
                mViewModel.cacheImageFile().absolutePath, mViewModel.cacheDataFile().absolutePath!!,)
        }
    }

    /**
     * 封面新增画笔初始化
     */
    private fun initCoverNewPaintPresenter(
        paintView: CoverPaintView,
        paintInitialCallback: (() -> Unit)? = null,
    ) {
        val webView = mRichEditor?.mRichRecyclerView as? WVJBWebView
        val presenter = NewPaintPresenter(
            paintView = paintView,
            webView = webView,
            scope = lifecycleScope,
            webViewContainer = webViewContainer,
            paintInitialCallback = paintInitialCallback,
        )
        newCoverPaintPresenter = presenter
        presenter.init()
    }

    /**
     * 初始化封面画笔的撤销操作管理器的重做操作回调
     */
    private fun initCoverUndoManagerRedo() {
        // Redo is ignored while the paint view is scroll-scaling, so history is not changed
        // mid-gesture.
        if (newPaintPresenter?.scrollScaling == true) {
            return
        }
        redoEvent()
        if (mViewModel.mCurrentUiMode.isOverlayMode) {
            OplusTrackReporter.trackUndoEvent(requireContext())
            OplusTrack.onCommon(MyApplication.appContext, "2001032", "event_quick_note_paint_redo", null)
        } else {
            val type = 4
            OplusTrack.onCommon(
                requireContext(), "2001016", "event_undo", mutableMapOf<String, String>().apply {
                    put("undo_click_type", type.toString())
                }
            )
            OplusTrack.onCommon(MyApplication.appContext, "2001032", "event_quick_note_text_redo", null)
        }
    }

    /**
     * 初始化封面画笔的撤销操作管理器的撤销操作回调
     */
    internal fun initCoverUndoManagerUndo() {
        // Undo is ignored during scroll-scaling, the same as redo.
        if (newPaintPresenter?.scrollScaling == true) {
            return
        }
        undoEvent()
        if (mViewModel.mCurrentUiMode.isOverlayMode) {
            OplusTrackReporter.trackRedoEvent(requireContext())
            OplusTrack.onCommon(MyApplication.appContext, "2001032", "event_quick_note_paint_undo", null)
        } else {
            OplusTrack.onCommon(MyApplication.appContext, "2001032", "event_quick_note_text_undo", null)
        }
    }

    private fun initDialog() {
        runner = activity?.let {
            // When the dialog's cancel action is triggered, it is dismissed and any running screen
            // capture is cancelled.
            DelayDialogRunnerFactory.create(it, 1000L, 1000L, true, viewLifecycleOwner) {
                runner?.dismiss(true) {
                    wvCaptureScreenHelper.cancelCapture()
                }
            }
        }
        // While cover loading shows, the dialog cannot be cancelled and shows the converting
        // message instead.
        if (isShowCoverLoading && runner != null) {
            runner?.showCancelButton = false
            runner?.showNodeLay(getString(R.string.converting_in_progress))
        }
    }

    /**
     * 初始化文档导出相关监听
     */
    private fun initExport() {
        docExportModelWrapper.exportResultWrapper.observe(viewLifecycleOwner) {
            initExportResult(it)
        }
        docExportModelWrapper.isExportSupportTrue2False.observe(viewLifecycleOwner) {
            initExportShareDismiss(it)
        }
    }

    private fun initExportResult(
        fileExportResult: Pair<Int, String?>?,
    ) {
        fileExportResult?.let { result ->
            if (result.first == 1) {
                Toast.makeText(
                    activity,
                    requireActivity().getString(R.string.failed_export_with_data_transform_failed),
                    Toast.LENGTH_LONG
                )
                    .show()
            } else {
                NoteLoggers.BASIC.log(3, TAG, "export result ${result.first}")

                var fileCoverUriString = ""

                val exportedPath = result.second
                context?.let { context ->
                    if (result.first == 0 && exportedPath != null) {
                        // The exported file is kept so later steps can reach it, and the URI is
                        // built through the app's file provider so other apps can read it.
                        mDocxFile = File(exportedPath)
                        fileCoverUriString = FileProvider.getUriForFile(
                            context,
                            "com.ixlalor.note.fileprovider",
                            File(exportedPath)
                        ).toString()
                    }
                }
                dismissShareDialog(result.first, fileCoverUriString)
            }
        }
    }

    private fun initExportShareDismiss(isSupport: Boolean?) {
        // A null or false value leaves the share dialog open.
        if (isSupport == true) {
            DialogUtils.safeDismissDialog(shareDialog)
        }
    }

    private fun initMenuBuildNewNoteIcon() {
        viewLifecycleOwner.lifecycleScope.launch {
            updateMenuBuildNewNoteIconVisibility()
        }
        var isFromStylus = false
        // 记录最后一次触摸是否来自手写笔
        menuBuildNewNoteIcon?.setOnTouchListener { _, event ->
            for (i in 0 until event.pointerCount) {
                isFromStylus = event.getToolType(i) == MotionEvent.TOOL_TYPE_STYLUS
            }
            // Returning false leaves the event unconsumed, so the click listener below still
            // fires.
            false
        }
        menuBuildNewNoteIcon?.setOnClickListener {
            val context = context ?: return@setOnClickListener
            val rootFolder = notebookAgent.findFolderByName(notebookAgent.getCurrentFolder()?.guid)
            // When the current folder is the all-notes folder, the new note goes to the folder
            // found by a null name instead of the all-notes folder itself.
            val folder = (if (FolderFactory.isAllNotesFolder(rootFolder)) {
                notebookAgent.findFolderByName(null)
            } else {
                rootFolder
            }) ?: return@setOnClickListener
            // The current note is finished before the new-note screen starts, and the context was
            // captured beforehand because this fragment may detach inside finishInternal.
            finishInternal()
            context.startActivity(
                NoteViewRichEditActivity.createNewIntent(
                    context,
                    folder,
                    isFromStylus
                )
            )
        }
    }

    /**
     * 初始化导航按钮的点击
     */
    private fun initNavigationClickListener(isEnabled: Boolean) {
        if (!isAdded) return

        if (isEnabled) {
            mToolBar?.setNavigationOnClickListener(v@{
                val currentTime = System.currentTimeMillis()
                // Clicks within 800 ms of the last accepted one are dropped. For example, clicks
                // at 1000 and 1500 ms give a gap of 500, so the second is ignored. Only accepted
                // clicks move lastClickTime forward.
                if (currentTime - lastClickTime < 800L) {
                    return@v
                } else {
                    lastClickTime = currentTime
                }
                val fragment = WeakReference(this).get() ?: return@v
                // The listener can fire after the fragment leaves its activity, so work that needs
                // an attached fragment is skipped then.
                if (fragment.isDetached || !fragment.isAdded) return@v
                if (fragment.isFromQuickCard) {
                    fragment.mUiHelper.showBackDialog(fragment)
                    fragment.context?.let {
                        val map = mutableMapOf<String, String>()
                        map["click_type"] = "1"
                        OplusTrack.onCommon(
                            it.applicationContext,
                            "2001014",
                            "event_note_detail_save_or_delete",
                            map
                        )
                    }
                } else {
                    val activity = fragment.activity
                    // On this activity, outside multi-window mode and with an effective call
                    // detail, back only removes the third pane and does not navigate.
                    if (activity is NoteViewRichEditActivity
                        && !fragment.isInMultiWindowMode()
                        && activity.isCallDetailEffective(activity)
                    ) {
                        activity.removeThirdFragment()
                        return@v
                    }
                    fragment.navigationAction()
                    StatisticsUtils.setEventNoteExpansion()
                }
            })
        }
        val activity = activity
        // This holds only when the activity is both a NoteViewRichEditActivity and a MainActivity,
        // the edit fragment is visible, no third log detail is shown, and the smallest width is at
        // least 480 dp.
        val isPad =
            ((activity != null) && (activity is NoteViewRichEditActivity) &&
                    activity.isWVNoteViewEditFragmentVisible() &&
                    !activity.isThirdLogDetailFragmentVisible() &&
                    requireActivity().resources.configuration.smallestScreenWidthDp >= 480 &&
                    activity is MainActivity)
        // Disabling replaces the listener with a no-op only in this layout. Elsewhere a disabled
        // call leaves any earlier listener in place.
        if (isPad && !isEnabled) {
            mToolBar?.setNavigationOnClickListener { }
        }
        // A dark-text theme takes the light disabled color and black for the enabled icon.
        // Otherwise it takes the dark disabled color and white.
        val noEnableColor = if (mIsTextDark) {
            resources.getColor(R.color.disable_light, activity?.theme)
        } else {
            resources.getColor(R.color.disable_dark, activity?.theme)
        }
        val navigationIconColor = if (mIsTextDark) {
            Color.BLACK
        } else {
            Color.WHITE
        }
        if (isPad) {
            mToolBar?.navigationIcon?.setTint(
                if (isEnabled) {
                    navigationIconColor
                } else {
                    noEnableColor
                }
            )
            mViewModel.navigationEnable = isEnabled
        }
    }

    /**
     * 初始化画笔
     */
    private fun initNewPaintPresenter(
        paintView: CoverPaintView,
        paintInitialCallback: (() -> Unit)? = null
    ) {
        val webView = mRichEditor?.mRichRecyclerView as? WVJBWebView
        newPaintPresenter = NewPaintPresenter(
            paintView = paintView,
            webView = webView,
            scope = lifecycleScope,
            webViewContainer = webViewContainer,
            paintInitialCallback = paintInitialCallback,
        )
        newPaintPresenter?.apply {
            // The scale utils must be set before init so the presenter starts with this fragment's
            // shared scaling state.
            scaleUtils = this@WVNoteViewEditFragment.scaleUtils
            init()
            externalHelperProcessCall = object : NewPaintPresenter.ExternalHelperProcessCall {
                override val process: Boolean get() = externalHelper.isProcessing()
            }
            paintEmptyStatusChangeListener = { isEmpty ->
                onPaintEmptyStatusChanged(isEmpty)
            }
            paintScrollListener = NewPaintScrollListener(paintView, this@WVNoteViewEditFragment)
            setPaintViewChangedListener(object : OnPaintChangedListener {
                override fun onPaintChanged(changedHash: String) {
                    // With no paint being edited, changes are not recorded, since the change pair
                    // needs a paint id.
                    val paintId: String = editingPaintInfo?.paintId ?: return
                    paintChangePair = Pair(changedHash, paintId)
                }
            })
        }
    }

    private fun onPaintEmptyStatusChanged(isEmpty: Boolean) {
        webViewContainer?.let {
            it.updateLastPaintEmptyStatus(isEmpty) { triggerParams -> initNewPaintPresenterStringCallback(triggerParams) }
        }
    }

    private fun initNewPaintPresenterStringCallback(triggerParams: String) {
        // The scroll values are read 100 ms later so the WebView layout can settle after the
        // empty-state update. The trigger params are not used.
        mRichRecyclerView?.postDelayed({ initNewPaintPresenterRunnable() }, 100L)
    }

    private fun initNewPaintPresenterRunnable() {
        val webView = mRichRecyclerView as? WVJBWebView
        webView?.let {
            val oldRemainScrollY = it.scrollRemaining
            // The paint view is synced with the WebView's current scroll and remaining scroll so
            // strokes stay in line with the content.
            mPaintView?.setWebScrollValues(webView.scrollY, oldRemainScrollY)
            NoteLoggers.BASIC.log(
                3,
                TAG,
                "updateLastPaintEmptyStatus webviewOldRemainScrollY=$oldRemainScrollY scrollY=${webView.scrollY}"
            )
        }
    }

    /**
     * 在2pane 全屏下须要更新详情页内容
     */
    private fun initNoteChangedObserver() {
        // Note changes are observed only in two-pane mode. In that mode, recycling the note also
        // closes this page.
        if (twoPane) {
            mViewModel.mTwoPanelChangedRichNote.observe(viewLifecycleOwner) {
                initNoteChangedObserverPair(it)
            }
            sharedViewModel.noteRecycledBlock = { finishInternal() }
        }
    }

    private fun initNoteChangedObserverPair(pair: Pair<RichNote, Boolean>) {
        val note = pair.first
        val isNeedRestoreSelection = pair.second
        NoteLoggers.BASIC.log(
            3,
            TAG,
            "notifyContentChanged$isCoverPaint"
        )
        // Content refresh is skipped while cover paint is active so that the cover drawing is not
        // replaced.
        if (isCoverPaint) {
            return
        }
        notifyContentChanged(note, isNeedRestoreSelection)
    }

    private fun initObserver() {
        observeSkinChange()
        observeLineHeightChange()
        val view = activity?.window?.decorView
        // This focus listener is added on the activity's decor view rather than the fragment view,
        // so it must be removed from that same observer.
        view?.viewTreeObserver?.addOnGlobalFocusChangeListener(focusListener)

        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and are added again when it is recreated.
        KitPanelStateManager.isKitPanelAlive.observe(viewLifecycleOwner) { isKitPanelShowing: Boolean ->
            onKitPanelAliveChanged(this, isKitPanelShowing)
        }

        sharedViewModel.kitMotionEvent.observe(viewLifecycleOwner) { moveEvent: MotionEvent ->
            onKitMotionEvent(this, moveEvent)
        }
    }

    private fun initPadTopTableMenuImg(contentView: View) {
        mLargeTopTableToolbarLayout = contentView.findViewById(R.id.layout_center_toolbar_table_btns)

        val paintBucketLayout = contentView.findViewById<FrameLayout>(R.id.menu_paint_bucket_layout)
        mPaintBucketMenuLayout = paintBucketLayout
        if (paintBucketLayout != null) {
            // Each panel is bound only if its layout exists, so layouts without a given button are
            // left alone.
            DataBindingUtil.bind<TableColorPanelBinding>(paintBucketLayout)?.let { binding ->
                binding.setViewModel(tableColorToolPanelViewModel)
                // Setting the fragment as lifecycle owner lets the bound LiveData update the
                // panel, and executePendingBindings applies the first state at once instead of on
                // the next frame.
                binding.lifecycleOwner = this
                binding.executePendingBindings()
            }
            paintBucketLayout.findViewById<FrameLayout>(R.id.btn_table_color_container).setOnClickListener {
                onTableColorClicked(this, it)
            }
        }

        val boldLayout = contentView.findViewById<FrameLayout>(R.id.menu_bold_layout)
        mBoldMenuLayout = boldLayout
        if (boldLayout != null) {
            DataBindingUtil.bind<TableBoldPanelBinding>(boldLayout)?.let { binding ->
                binding.setViewModel(tableToolPanelViewModel)
                binding.lifecycleOwner = this
                binding.executePendingBindings()
            }
        }

        val underlineLayout = contentView.findViewById<FrameLayout>(R.id.menu_underline_layout)
        mUnderlineMenuLayout = underlineLayout
        if (underlineLayout != null) {
            DataBindingUtil.bind<TableUnderlinePanelBinding>(underlineLayout)?.let { binding ->
                binding.setViewModel(tableToolPanelViewModel)
                binding.lifecycleOwner = this
                binding.executePendingBindings()
            }
        }

        val strikethroughLayout = contentView.findViewById<FrameLayout>(R.id.menu_strikethrough_layout)
        mStrikethroughMenuLayout = strikethroughLayout
        if (strikethroughLayout != null) {
            DataBindingUtil.bind<TableStrikethroughPanelBinding>(strikethroughLayout)?.let { binding ->
                binding.setViewModel(tableToolPanelViewModel)
                binding.lifecycleOwner = this
                binding.executePendingBindings()
            }
        }

        val italicLayout = contentView.findViewById<FrameLayout>(R.id.menu_italic_layout)
        mItalicMenuLayout = italicLayout
        if (italicLayout != null) {
            DataBindingUtil.bind<TableItalicPanelBinding>(italicLayout)?.let { binding ->
                binding.setViewModel(tableToolPanelViewModel)
                binding.lifecycleOwner = this
                binding.executePendingBindings()
            }
        }
    }

    private fun initPaintCallback() {
        mPaintView?.apply {
            setOnWebViewClickTrigger { downMotionEvent, upMotionEvent, withStylusKeyListen ->
                onPaintTouch(this@WVNoteViewEditFragment, withStylusKeyListen, downMotionEvent, upMotionEvent)
            }
            setSkinWindowInterceptTouchEvent {
                onPaintScreenTouch(this@WVNoteViewEditFragment, it)
            }
            setOnHandleViewHandStateChangeListener(::onPaintHandleSwitchViewChanged)
        }
    }

    private fun onPaintCanvasStateChanged(fragment: WVNoteViewEditFragment, enterCanvas: Boolean) {
        // Entering the canvas passes true to setSelectable, and leaving it passes false.
        fragment.webViewContainer?.setSelectable(null, enterCanvas)
    }

    private fun setPaintMaxCanvasHeight(fragment: WVNoteViewEditFragment, maxCanvasHeight: Float) {
        fragment.mPaintView?.setMaxCanvasHeightByBlockWidth(maxCanvasHeight)
    }

    private fun requestBlockContentWidth(fragment: WVNoteViewEditFragment) {
        fragment.newPaintPresenter?.getBlockContentWidth(
            fragment.webViewContainer,
            { blockWidth -> fragment.mPaintView?.setMaxCanvasHeightByBlockWidth(blockWidth) }
        )
    }

    private fun onPaintRectChanged(
        fragment: WVNoteViewEditFragment,
        rect: Rect,
        inEdit: Boolean,
        isDelete: Boolean?,
        scale: Float?
    ) {
        // Nothing to report without a paint being edited; size changes are dropped until
        // editingPaintInfo is set.
        val paintInfo = fragment.editingPaintInfo ?: return
        // Both an in-edit resize and a delete push the new size to the web side; the pushed info
        // always has isEditing = false.
        if (inEdit || isDelete == true) {
            fragment.webViewContainer?.updatePaint(
                paintInfo.attachId, com.oplus.notes.webview.container.api.PaintInfo(
                    attachId = paintInfo.attachId,
                    imagePath = paintInfo.imagePath,
                    imageWidth = rect.width() / (scale ?: 1f) / com.nearme.note.view.helper.UiHelper.getDensity(),
                    imageHeight = rect.height() / (scale ?: 1f) / com.nearme.note.view.helper.UiHelper.getDensity(),
                    editing = false
                ),
                null
            )
        }
        // Statistics are recorded only for in-edit changes, not for a delete made outside edit
        // mode.
        if (inEdit) {
            com.nearme.note.activity.richedit.PaintNoteStatisticsHelper.onCanvasSizeChange(
                fragment.context,
                isDelete
            )
        }
    }

    private fun paintViewMarginBottomCallback(fragment: WVNoteViewEditFragment) {
        fragment.setPaintViewMarginBottom()
    }

    private fun initPaintScale() {
        scaleUtils.initPaintScale(
            mViewModel.mRichData,
            this, { mViewModel.mRichData }
        )
    }

    private fun initQuickCard() {
        isFromQuickCard =
            IntentParamsUtil.getBooleanExtra(activity?.intent, "extra_quick_card", false) ||
                    IntentParamsUtil.getBooleanExtra(
                        activity?.intent, "extra_lock_screen_card", false
                    )
        // Publishes the flag so the view model can turn off the back animation when opened from a
        // quick or lock-screen card.
        mViewModel.disableQuickCardBackAnim.value = isFromQuickCard
    }

    private fun initQuickNote() {
        isFromQuickNote = activity is com.nearme.note.activity.richedit.QuickNoteViewRichEditActivity
    }

    private fun richTextToolPanelInflated(
        fragment: WVNoteViewEditFragment,
        viewStub: ViewStub,
        inflated: View
    ) {
        // Views of other types are ignored, so a stub that inflates something else leaves
        // richTextToolPanel null.
        if (inflated is com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel) {
            // Any binding or setup failure is logged and swallowed, so the panel may be left only
            // partly wired.
            try {
                fragment.richTextToolPanel = inflated
                val binding =
                    DataBindingUtil.bind<ViewDataBinding>(inflated)!! as RichTextToolPanelBinding
                binding.viewModel = fragment.richTextToolPanelViewModel
                binding.lifecycleOwner = fragment.viewLifecycleOwner
                binding.iconImage.setOnClickListener {
                    fragment.safeRemoveAncherView()
                    fragment.richTextToolPanel?.dismissPopups()
                    val uiMode = fragment.mViewModel.mCurrentUiMode
                    // Closing the panel while not in edit mode switches the UI back into edit
                    // mode.
                    if (!uiMode.isEditMode) {
                        fragment.mViewModel.mCurrentUiMode.enterEditMode(
                            true,
                            fragment.mRichEditor,
                            reason = "RichTextToolPanel init"
                        )
                    }
                    if (fragment.context != null) {
                        OplusTrack.onCommon(
                            fragment.context?.applicationContext,
                            "2001027",
                            "event_close_rich_btn",
                            null
                        )
                    }
                }
                // The panel becomes the toolbar's IME animator, so it needs to be wired before it
                // is first shown.
                fragment.mRichEditor?.mToolbar?.imeAnimator = fragment.richTextToolPanel
                fragment.richTextToolPanel?.setViewModel(fragment.richTextToolPanelViewModel)
                fragment.richTextToolPanel?.setLifeCycleOwner(fragment)
                fragment.richTextToolPanel?.setOnShowListener { panelHeight ->
                    NoteLoggers.untitledLogger.log(
                        3,
                        "WVNoteViewEditFragment",
                        "onPanelShow"
                    )
                    // Hides the text selection menu while the panel covers the editor.
                    fragment.mTextActionModeCallback?.handleHide()
                    // The WebView's own bottom margin is taken off the panel height, so the scroll
                    // covers only the extra overlap. For example, a 600px panel with a 100px
                    // margin scrolls by px2dp(500).
                    val bottomMargin =
                        (fragment.mRichRecyclerView?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                            ?: 0
                    fragment.scrollEditorToBottom(
                        true,
                        UiHelper.px2dp(
                            panelHeight - bottomMargin
                        ),
                        20
                    )
                    a_2.b(
                        "onPanelShow panelHeight=",
                        panelHeight,
                        NoteLoggers.untitledLogger,
                        3,
                        "WVNoteViewEditFragment"
                    )
                    fragment.mRichEditor?.wvScrollbarView?.updatePanelHeight(panelHeight)
                    fragment.mRichEditor?.setPanelHeightDeSystemWindowInset(
                        1,
                        panelHeight,
                        true
                    )
                    fragment.updateScrollBarVisibility(false)
                }
                // Undoes the show listener: the panel height goes back to 0, the toolbar state is
                // restored and the scroll is reset.
                fragment.richTextToolPanel?.setPopupDismissListener {
                    fragment.mRichEditor?.setPanelHeightDeSystemWindowInset(
                        1,
                        0,
                        true
                    )
                    fragment.updateToolbarSpecialState(fragment.selectionInfo)
                    fragment.scrollEditorToBottom(false, 0, 0)
                    NoteLoggers.untitledLogger.log(
                        3,
                        "WVNoteViewEditFragment",
                        "onRichTextToolPanelHide"
                    )
                    // The selection menu comes back after a 300 ms delay rather than at once.
                    fragment.mTextActionModeCallback?.handleShowDelayed(300)
                    fragment.updateScrollBarVisibility(true)
                    // The anchor view is removed both when the panel is opened from its icon and
                    // when it is dismissed.
                    fragment.safeRemoveAncherView()
                }
            } catch (th: Throwable) {
                LogHelper.logWithMessage(
                    "setToolbarRichTextPanelInflateListener ",
                    th.message,
                    NoteLoggers.untitledLogger,
                    "WVNoteViewEditFragment"
                )
            }
        }
    }

    private fun applyRangeStyle(
        fragment: WVNoteViewEditFragment,
        priority: Int,
        radiusPx: Int,
        clear: Boolean
    ) {
        fragment.webViewContainer?.let { container ->
            val context = fragment.context
            container.setRangeStyle(
                priority,
                if (context != null) context.px2dp(radiusPx.toFloat()) else 0,
                null,
                clear
            )
        }
    }

    private fun tableToolPanelInflated(
        fragment: WVNoteViewEditFragment,
        viewStub: ViewStub,
        inflated: View
    ) {
        if (inflated is com.oplus.richtext.editor.view.toolbar.editor.TableToolPanel) {
            fragment.tableToolPanel = inflated
            // This cast throws ClassCastException if the inflated view is not bound as
            // BucketPanelBinding. Unlike the rich text panel, there is no catch here.
            val binding =
                DataBindingUtil.bind<ViewDataBinding>(inflated)!! as BucketPanelBinding
            binding.viewModel = fragment.tableToolPanelViewModel
            binding.lifecycleOwner = fragment
            fragment.mRichEditor?.mToolbar?.showAnimator = fragment.tableToolPanel
            // The non-null assertion holds because the field was assigned from the inflated view
            // just above.
            fragment.mRichEditor?.mToolbar?.tablePanel = fragment.tableToolPanel!!
            // The table panel's layout follows the two-pane state as it is when the panel is
            // inflated.
            fragment.tableToolPanel?.setTwoPanel(fragment.twoPane)
            fragment.tableToolPanelViewModel.paintBucketListener =
                PaintBucketListener(fragment)
            fragment.tableToolPanel?.tableColorPanelListener = TableToolSizeListener(fragment)
        }
    }

    private fun tableColorToolPanelInflated(
        fragment: WVNoteViewEditFragment,
        viewStub: ViewStub,
        inflated: View
    ) {
        if (inflated is com.oplus.richtext.editor.view.toolbar.editor.TableColorToolPanel) {
            fragment.tableColorToolPanel = inflated
            // The editor has to receive the panel before the binding is created.
            fragment.mRichEditor?.tableColorToolPanelInEdit = inflated
            val binding =
                DataBindingUtil.bind<ViewDataBinding>(inflated)!! as TableColorToolPanelBinding
            binding.swatchPreview.setOnClickListener { view ->
                NoteLoggers.untitledLogger.log(
                    3,
                    "WVNoteViewEditFragment",
                    "selectionInfo :${fragment.selectionInfo}"
                )
                // Tapping the swatch preview closes the colour panel. The branch decides between
                // restoring the toolbar special state and re-entering edit mode.
                fragment.tableColorToolPanel?.apply {
                    fragment.mRichEditor?.mToolbar?.let {
                        fragment.mRichEditor?.mToolbar?.setInputToolbarStatus(this)
                    }
                    if (com.heytap.cloud.sdk.base.SdkUtils.isViewMode2(fragment)) {
                        fragment.mRichEditor?.mToolbar?.uiMode?.resetToolbar()
                        fragment.updateToolbarSpecialState(fragment.selectionInfo)
                    } else {
                        fragment.mViewModel.mCurrentUiMode.enterEditMode(
                            true,
                            fragment.mRichEditor,
                            reason = "closeBtn"
                        )
                    }
                }
            }
            binding.viewModel = fragment.tableColorToolPanelViewModel
            binding.lifecycleOwner = fragment
            fragment.mRichEditor?.mToolbar?.hideAnimator = fragment.tableColorToolPanel
            fragment.mRichEditor?.mToolbar?.tableColorPanel = fragment.tableColorToolPanel!!
            // Matches the table panel's width. If the table panel has not been inflated yet, null
            // is passed.
            fragment.tableColorToolPanel?.updatePanelWidth(fragment.tableToolPanel?.width)
            fragment.tableColorToolPanel?.setPanelShowListener(
                TableColorPanelShowListener(
                    fragment
                )
            )
        }
    }

    private fun createTextActionModeCallback(
        context: Context,
        fragment: WVNoteViewEditFragment
    ): com.oplus.notes.webview.container.api.SelectionActionModeCallback {
        // The callback is stored on the fragment so that the panel listeners can hide and show the
        // selection menu later.
        return WVTextActionModeCallbackNew(context, fragment).apply {
            fragment.mTextActionModeCallback = this
            setViewModel(fragment.richTextToolPanelViewModel)
        }
    }

    private fun isRichTextFormatMenuShowingCallback(fragment: WVNoteViewEditFragment): Boolean {
        return fragment.isRichTextFormatMenuShowing
    }

    private fun isActionModeActiveCallback(fragment: WVNoteViewEditFragment): Boolean {
        // Reports false when no callback has been created yet.
        return fragment.mTextActionModeCallback?.isActionModeActive() ?: false
    }

    private fun initSearchAnimator() {
        // The helper is created at most once, and the creation is posted so it runs after
        // mRichEditor's pending layout. If mRichEditor is null, nothing is posted.
        if (mBottomMenuAnimatorHelper == null) {
            NoteLoggers.untitledLogger
                .log(4, "WVNoteViewEditFragment", "initSelectedAnimator mBottomMenuAnimatorHelper")
            mRichEditor?.post { createBottomMenuAnimatorHelper(this) }
        }
    }

    private fun createBottomMenuAnimatorHelper(fragment: WVNoteViewEditFragment) {
        // Only MainActivity hosts the bottom menu. In other activities the helper stays null, so
        // this check runs again on every call.
        if (fragment.activity is com.nearme.note.main.MainActivity && fragment.context != null) {
            fragment.mBottomMenuAnimatorHelper = NavigationAnimatorHelper(fragment.requireContext())
        }
    }

    private fun initSkinBoard() {
        if (!isAdded) return
        NoteLoggers.warnLogger.d("WVNoteViewEditFragment", "initSkinBoard")
        val context: Context = requireContext()
        mSkinBoardDialog = SkinBoardDialog(context, R.style.SkinDialogStyle).apply {
            val currentSkinId = (mViewModel.mRichData?.metadata)?.skinId
            setInitSkin(currentSkinId)
        }
        this.mSkinBoardDialog?.setOnSkinApplyListener { skin ->
            mViewModel.changeSkin(skin.id, false, true, false)
        }

        // Used when the default skin has to be reapplied; it falls back to the plain white skin id
        // with the same flags as a user-picked skin.
        this.mSkinBoardDialog?.setUpdateDefaultSkinCallback {
            mViewModel.changeSkin("color_skin_white", false, true, false)
        }
        // Closing the board restores the status bar colour that matches the current text darkness,
        // since the dialog may have changed it.
        this.mSkinBoardDialog?.setOnDismissListener {
            changeStatusBarColor(mIsTextDark)
        }

        // The list is observed with the view lifecycle, so this block can run many times; each
        // emission refreshes the board and reapplies the quick-note background.
        SkinManager.getSkinList(
            ResponsiveUiHelper2.isUnfolded(this.context)
        ).observe(viewLifecycleOwner) { skinSummaries ->
            mSkinBoardDialog?.refresh(skinSummaries.toMutableList())
            mViewModel.mRichData?.metadata?.skinId?.let { updateQuickBackground(it) }
            // restore the original skin of the note once it shows up as usable in the list
            if (mViewModel.mOriginalRichNote?.skinId == mViewModel.mRichData?.metadata?.skinId &&
                !SkinManager.isEmbedSkin(mViewModel.mOriginalRichNote?.skinId)
            ) {
                // Stops at the first entry whose id matches the original skin and is usable; a
                // listed but unavailable skin leaves the current skin unchanged until a later
                // emission.
                for (i in skinSummaries.indices) {
                    val skin = skinSummaries[i]
                    if (mViewModel.mOriginalRichNote != null &&
                        skin.id == mViewModel.mOriginalRichNote!!.skinId && skin.hasDetail()
                    ) {
                        mViewModel.mOriginalRichNote?.skinId?.let { skinId ->
                            mSkinBoardDialog?.updateSelected(skinId)
                            mViewModel.changeSkin(skinId)
                        }
                        break
                    }
                }
            }
        }
    }

    /**
     * Inflates the skin window at most once; a ViewStub loses its parent after inflate, so the
     * parent check keeps a second inflate from being attempted.
     */
    internal fun initSkinWindow() {
        if (skinWindow == null) {
            skinWindowStub?.takeIf { it.parent != null }?.runCatching  {
            val window = inflate() as? NoteDetailSkinWindow
            window?.initializeViews(this@WVNoteViewEditFragment.isPadWith)
            window?.setOnSkinWindowItemClickListener(SkinItemClickListener(this@WVNoteViewEditFragment))
            skinWindow = window
            }?.onFailure {
                NoteLoggers.logger.e("WVNoteViewEditFragment", "initSkinWindow inflate error: ${it.message}")
            }
        }
    }

    // init ai summary or voice summary
    private fun initSummaryController() {
        // The controller is chosen once per fragment: a note with speech log info gets the
        // third-log controller, any other note gets the AIGC one. Later data changes do not switch
        // it.
        if (summaryController == null) {
            val speechLogInfo = mViewModel.mRichData?.speechLogInfo
            summaryController = if (speechLogInfo == null) {
                AIGCSummaryController(this)
            } else {
                ThirdLogSummaryController(this)
            }
        }
    }

    // init summary ui
    private fun initSummaryTips() {
        NoteLoggers.logger.d("WVNoteViewEditFragment", "initSummaryTips webContentInited: $webContentInited")
        // After the first run only the retry state and disabled actions are refreshed, so
        // listeners are never registered twice.
        if (webContentInited) {
            showRetryIfNeed { disableActionIfNeed() }
            return
        }

        // The flag is set before the setup steps run, so a reentrant call during setup takes the
        // short path above.
        webContentInited = true
        // show or hide error toast
        summaryController?.showSummaryErrorToastIfNeed()
        summaryController?.registerListenerIfNeed()
        summaryController?.summaryStateUiHelper?.updateUISummaryIfNeed()
        // update summary card state
        summaryController?.summaryCardStateUiHelper?.updateCardLoadingIfNeeded()
        summaryController?.registerSummaryTextIsChangedIfNeed()
        showRetryIfNeed { disableActionIfNeed() }
        disableActionIfNeed()
    }

    private fun initWebViewProperty(webViewBridge: NoteWebViewBridge) {
        NoteLoggers.logger.d("WVNoteViewEditFragment", "initWebViewProperty")
        var params: BasicCssParams? = null
        // When no CSS property manager is set, params stays null and no basic CSS is sent to the
        // web view.
        this.cssProperty?.apply css@{
            params = BasicCssParams().apply {
                // Font weights are only copied when present, so absent values keep the
                // BasicCssParams defaults.
                titleWght?.let { this.titleFontWght = it.toInt() }
                contentWght?.let { this.contentFontWght = it.toInt() }
                boldWght?.let { this.boldContentFontWght = it.toInt() }
                this.textThickness = thickness
                this.themeColors = this@css.themeColors
                val str: String?
                val isLayoutRtl =
                    TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                            ViewCompat.LAYOUT_DIRECTION_RTL
                // Direction follows the default locale at call time, so a locale change needs this
                // to run again.
                str = if (isLayoutRtl) "rtl" else "ltr"
                this.dir = str
                // Tells the page whether it is hosted by the quick-note activity.
                this.isQuickNote = this@WVNoteViewEditFragment.activity is QuickNoteViewRichEditActivity
            }
        }
        params?.let {
            webViewBridge.setBasicCss(it, null)
        }
    }

    private fun initiateContent(
        richData: RichData,
        isUpdate: Boolean = false,
        addUpdateCallback: Boolean = false,
        initContentEndCb: (() -> Unit)? = null,
    ) {
        NoteLoggers.logger.d("WVNoteViewEditFragment", "initiateContent: isUpdate=$isUpdate tp=$twoPane")
        // Registering only if absent keeps repeated content loads from adding duplicate paint
        // receivers.
        PaintAsyncUpdateManager.getInstance().registerReceiverIfAbsent(this)

        val richNoteData = richData.metadata
        lifecycleScope.launch {
            //set visibility first
            delay(15L)
            mNoteTimeLinearLayout?.visibility = View.VISIBLE
            if (isUpdate) {
                updateAgain()
            } else {
                updateWebContent(richNoteData, addUpdateCallback) {
                    // The end callback is held back a little longer so it runs after the web
                    // content update has applied.
                    delay(10L)
                    initContentEndCb?.invoke()
                }
            }
        }
    }

    private fun initiateFolderViews() {
        noteBookViewModel.initCurrentDetailFolder(context?.applicationContext, arguments, null)
        noteBookViewModel.observeCurrentDetailFolder(viewLifecycleOwner) { folderInfo ->
            FolderFactory.updateFolderName(context, folderInfo)
            val isDeletedNote = isDeletedEncryptedNote()
            // Deleted encrypted notes show no folder name, and their folder guid is left as it
            // was.
            if (isDeletedNote) {
                mNoteTimeLinearLayout?.updateFolderName(null)
            } else {
                mNoteTimeLinearLayout?.updateFolderName(folderInfo)
                mViewModel.mRichData?.metadata?.folderGuid = folderInfo.guid
            }
            NoteLoggers.logger.d("WVNoteViewEditFragment", "isDeleted: " + mViewModel.mRichData?.let { it.isDeleted() })
            mRichEditor?.currentNoteIsDelete = mViewModel.mRichData.isDeleted()
            updateUIAboutEncrypt()
        }
    }

    private fun initiateRecyclerView() {
        NoteLoggers.logger.d("WVNoteViewEditFragment", "initiateRecyclerView")

        mViewModel.mVoiceType.observe(viewLifecycleOwner) { integer ->
            NoteLoggers.logger.d("WVNoteViewEditFragment", "mVoiceType:$integer")
            audioPlayerHelper.voiceType = integer
        }
        // The web view is set up before the observers below, because they deliver note data that
        // writes into it.
        initiateWebView()

        mViewModel.mRichNoteLive.observe(
            viewLifecycleOwner,
            FunctionObserver(WVActivityResultCallback(2,this@WVNoteViewEditFragment))
        )

        mViewModel.mSaveInstance.observe(
            viewLifecycleOwner,
            FunctionObserver(WVNoteViewEditPairFunction(0,this@WVNoteViewEditFragment))
        )

        // Only changes of the flag reach the observer, so the same value arriving again does not
        // toggle the input again.
        mViewModel.needHideInputWhenOcr.distinctUntilChanged()
            .observe(viewLifecycleOwner,FunctionObserver(WVFragmentBooleanFunction(1,this@WVNoteViewEditFragment)))

        @Suppress("UNCHECKED_CAST")
        notebookAgent.observeFolders(viewLifecycleOwner, WVNoteViewEditObserver(this, 0) as Observer<List<Folder>>)

        mViewModel.entiesLiveData.observe(viewLifecycleOwner,FunctionObserver(WVNoteViewEditFragmentEventFunction(1,this@WVNoteViewEditFragment)))

        mViewModel.richNoteObservable.observe(
            viewLifecycleOwner,
            FunctionObserver(WVNoteViewEditLoadFunction(0,this@WVNoteViewEditFragment))
        )
    }

    private fun onRichDataLoaded(richData: RichData?) {

        richData ?: return

        NoteLoggers.untitledLogger.log(3, TAG, "mRichNoteLive observed mRichEditor = null? =" + (mRichEditor == null))
        mRichEditor?.run {
            // 接受主界面传过来的搜索参数
            arguments?.let { arg ->
                searchList = arg.getStringArrayList("search_text")?.toMutableList() ?: mutableListOf()

                searchAttachmentId = arg.getString("search_attachment_id", "")
                // Maps a search hit on a sub-attachment to the attachment it is associated with,
                // so search targets the item shown in the note; when no sub-attachment matches,
                // the id read from the arguments is kept as is.
                searchAttachmentId = richData.subAttachments.find { it.attachmentId == searchAttachmentId }?.subAttachment?.associateAttachmentId ?: searchAttachmentId
                isFromSearchNoteList = searchList.isNotEmpty()
            }
            initSummaryController()
            // When the note was marked for a content update, the summary stream is ended and its
            // tip hidden before the content is re-initiated.
            if (markNeedUpdateContent) {
                summaryController?.setStreamEndAndReloadNote(true)
                summaryController?.setSummaryStreamTipShow(false)
            }

            // Evaluated before the fromNoteList and mIsFromQuickNoteViewAdd flags are cleared
            // below, so the decision still sees the entry state of this load.
            val updateContent = isOnlyUpdateContentNeed()
            if (mViewModel.fromNoteList || mViewModel.mIsFromQuickNoteViewAdd) {
                handleScrollToTop()
            }

            // Reset after one use so a later reload of the same data does not scroll to the top
            // again.
            mViewModel.fromNoteList = false
            mViewModel.mIsFromQuickNoteViewAdd = false
            if (!webContentInited) {
                updateScaleAndWebViewWidth(true)
            }
            // The settings menu shows only for a note whose recycleTime is missing or zero, and
            // never in the quick note fragment.
            mSettingMenu?.isVisible = ((richData.metadata?.recycleTime ?: 0L) == 0L) && this@WVNoteViewEditFragment !is WVQuickNoteViewEditFragment
            initiateContent(richData, updateContent, true) { onRichDataPrepared(richData) }
            // Search terms are kept only while the shared view model is in search mode; otherwise
            // they are dropped after content init has been started.
            if (sharedViewModel.isSearch.value == false) {
                searchList.clear()
            }
            NoteLoggers.untitledLogger.log(3, TAG, "initiateRecyclerView sharedViewModel.isSearch: ${sharedViewModel.isSearch.value} searchList: $searchList")

            if (this.mRichRecyclerView is WebView) {
                val wv = this.mRichRecyclerView as WebView
                mAdapter = WVAdapter(
                    webView = wv,
                    absToolbar = absToolbar,
                    focusInfo = mViewModel.focusInfo,
                    currentMode = mViewModel.mCurrentUiMode,
                    fragment = this@WVNoteViewEditFragment,
                    webViewContainer = webViewContainer
                )
                // dragCallback is lateinit and must be assigned before rich data arrives, or this
                // throws UninitializedPropertyAccessException.
                mAdapter?.dragCallback = dragCallback
                mAdapter?.setOnClipExitListener(ClipExitHandler(this@WVNoteViewEditFragment))
            }

            // The undo flag is handed to the adapter once and then cleared, so it applies to a
            // single load.
            if (mViewModel.needAddToUndo) {
                mAdapter?.setNeedAddUndo(mViewModel.needAddToUndo)
                mViewModel.needAddToUndo = false
            }
            val agent = SpeechAgentFactory.currentAgent
            agent?.getType()?.let {
                mAdapter?.setSpeechType(it)
            }
            // After a recreate, a pending hint text is removed once and its index, start and size
            // are set back to their empty values, NO_POSITION and -1.
            if (mViewModel.mRecreate.value == true) {
                if (mViewModel.mHintIndex != RecyclerView.NO_POSITION) {
                    mAdapter?.removeText(mViewModel.mHintIndex, mViewModel.mHintStart, mViewModel.mHintSize)
                    mViewModel.mHintIndex = RecyclerView.NO_POSITION
                    mViewModel.mHintStart = -1
                    mViewModel.mHintSize = -1
                }
                mViewModel.needHideInputWhenOcr.value = false
                mViewModel.mRecreate.value = false
            }
            // 回收站中的笔记：设置触摸监听并切换工具栏模式
            if (isRecycledNote && activity !is QuickNoteViewRichEditActivity) {
                this@WVNoteViewEditFragment.context?.also { webViewContainer?.setTouchListener(WebViewTouchEventListener(it, this@WVNoteViewEditFragment)) }
                updateIsCallDetail()
                mRichEditor?.mToolbar?.onModeChanged(6)
            }
            if (com.heytap.cloud.sdk.base.SdkUtils.isViewMode2(this@WVNoteViewEditFragment) || mViewModel.mCurrentUiMode.value == null) {
                setPaintViewAndRecyclerViewMarginBottom()
            }
            // 禁用弹性滚动效果
            this@WVNoteViewEditFragment.mRichRecyclerView?.overScrollMode = View.OVER_SCROLL_NEVER
            mViewModel.mRichData?.run {
                updateNoteTime(this.metadata.createTime, this.metadata.updateTime)
                mAdapter?.mRichData = this
            }
        }
        initSkinBoard()
        updateMenus()
        updateAlarmTime()
        updateCoverDoodle()
        onTextChange()
        noteBookViewModel.initCurrentDetailFolder(context?.applicationContext, arguments, richData.metadata)
        // Each opened note is registered with this fragment's hashCode and the current time, so
        // entries from different fragments for the same note stay apart.
        SplitScreenWatcher.openNewNote(twoPane, requireActivity(), NoteWatcherItem(mViewModel.mRichData?.metadata?.localId, this.hashCode().toString(), System.currentTimeMillis(), activity is QuickNoteViewRichEditActivity))
        // When loading fixed HTML text errors, the corrected content is saved once without saving
        // the doodle, and the flag is cleared so the save is not repeated.
        if (mViewModel.fixedHtmlTextError) {
            mViewModel.fixedHtmlTextError = false
            saveNoteAndDoodle(saveWithNode = false)
        }
        showLoadingDialogIfNeed()
        recordDataTransformHelper.transformRecordData()
    }

    /**
     * 内容初始化完成后的处理
     */
    internal fun onRichDataPrepared(richData: RichData) {
        // In PDF export the WebView is prepared and printed, and the rest of editor setup is
        // skipped.
        if (activity is ExportPdfActivity) {
            webViewContainer?.prepareForPrint(null, false)
            (activity as ExportPdfActivity).doPrint(mRichRecyclerView)
            return
        }
        isHigherFeatureListVersion = NoteFeatureUtil.isHighVersion(richData.metadata.extra?.featureList)
        val isCallDetailEffective = (activity is NoteViewRichEditActivity) && (activity as NoteViewRichEditActivity)
            .isCallDetailEffective(activity as NoteViewRichEditActivity)
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "isHighVersion: $isHigherFeatureListVersion, isCallDetailEffective: $isCallDetailEffective"
        )
        disableRecord(isCallDetailEffective)
        // Notes from a higher feature-list version go through the diff-version handling in place
        // of summary tips and the delayed search.
        if (isHigherFeatureListVersion) {
            handleDiffVersion(true)
        } else {
            initSummaryTips()
            if ((searchList.isNotEmpty() || !searchAttachmentId.isNullOrEmpty()) && com.heytap.cloud.sdk.base.SdkUtils.isViewMode2(this)) {
                // The search runs 200 ms later, giving the freshly initiated content time to
                // render before matches are looked up.
                mRichEditor?.postDelayed({ webSearchOperationController?.search() }, 200)
            }
        }
        // Only sub-attachments of type 10 get file card thumbnail updates.
        mUiHelper.updateFileCardThumbs(richData.subAttachments.filter {
            it.type == 10
        }, requireContext(), this)
        // Guarded by the shared isDealCoverPaint flag so cover paint handling runs at most once
        // across instances, not once per loaded note.
        if (isDealCoverPaint) {
            NoteLoggers.untitledLogger.log(3, TAG, "dealCoverPaint already processed, skip")
        } else {
            isDealCoverPaint = true
            dealCoverPaint()
        }
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "initiateRecyclerView mViewModel.insertRecordIndex: " +
                "${mViewModel.insertRecordIndex}  " +
                "mViewModel.voiceAttachmentForExcRecord != null: ${mViewModel.voiceAttachmentForExcRecord != null}"
        )
        // Record insertion needs both the index and the voice attachment; if either is missing,
        // all three pending record fields are cleared together so no partial state is left.
        if (mViewModel.insertRecordIndex != null && mViewModel.voiceAttachmentForExcRecord != null) {
            lifecycleScope.launch(Dispatchers.Main) {
            }
        } else {
            mViewModel.insertRecordIndex = null
            mViewModel.voicePictureAttachmentForExcRecord = null
            mViewModel.voiceAttachmentForExcRecord = null
        }
        initPaintScale()
    }

    private fun onNewPaintUpdated(newPaint: Pair<*, *>) {
        NoteLoggers.untitledLogger.log(5, TAG, "observe updateNewPaint $activity")
        webViewContainer?.updatePaint(newPaint.first as String, newPaint.second as PaintInfo, null)
    }

    private fun onNeedHideInputChanged(needHideInputMethod: Boolean?) {
        // Only the quick note fragment reacts; needHideInputMethod is force-unwrapped, so a null
        // value throws here.
        if (this is WVQuickNoteViewEditFragment) {
            mAdapter?.setNeedHideInputMethod(needHideInputMethod)
            this.setBtnOcrState(needHideInputMethod!!)
            setOcrModel(needHideInputMethod)
            mRichEditor?.mToolbar?.updateSpecialState(ToolbarState(1, needHideInputMethod, null))
            if (!needHideInputMethod) {
                mMaskOcr?.visibility = View.GONE
                this.removeHintText()
                // When OCR input hiding ends, the mask is removed, hint text is cleared and the
                // screenshot manager is told the window is no longer in that state.
                AddonWrapper.OplusScreenShotManager.notifyWindowChange(this.requireActivity().packageName, false)
            } else {
                mMaskOcr?.visibility = View.VISIBLE
            }
        }
    }

    private fun onEncryptListChanged(encryptList: List<Any?>) {
        updateUIAboutEncrypt()
    }

    private fun onEntitiesChanged(entities: Entities?) {
        // 如果已经在handleScheduleEntity里面抽取出词条了，就不需要在外面根据识别结果去抽取了
        val handled = mViewModel.handleScheduleEntity(this)

        NoteLoggers.untitledLogger.log(3, TAG, "entiesLiveData observe handled=$handled")
        if (!handled) {
            setSummaryEntity()
        }
    }

    private fun onRichNoteChanged(attachments: RichNoteWithAttachments) {
        NoteLoggers.untitledLogger.log(3, TAG, "richNoteObservable $isCoverPaint")
        mViewModel.findUnLoadedPicAttachments(attachments)
        val iterator = mViewModel.unLoadPicAttachments.iterator()
        while (iterator.hasNext()) {
            val attachment = iterator.next()
            // Only pictures with both an md5 and a URL are reloaded; the rest stay in
            // unLoadPicAttachments for a later pass.
            if (!attachment.md5.isNullOrEmpty() && !attachment.url.isNullOrEmpty()) {
                val path = attachment.relativePath()
                val imageWidth = attachment.picture?.width ?: 0
                val imageHeight = attachment.picture?.height ?: 0
                val imageInfo = ImageInfo(path, attachment.attachmentId, imageWidth, imageHeight)
                NoteLoggers.untitledLogger.log(3, TAG, "reload picAttachment ${attachment.attachmentId}")
                // Removed through the iterator so the list can be changed during iteration without
                // ConcurrentModificationException.
                iterator.remove()
                lifecycleScope.launch(Dispatchers.IO) {
                }
            }
        }
    }

    /**
     * 将删除笔记菜单项的类型设为 1
     *
     * @param deletePopupListWindow
     */
    private fun markDeleteItemType(deletePopupListWindow: COUIPopupListWindow) {
        val list = deletePopupListWindow.itemList
        // Only the first item with the delete-note id is marked; the loop stops there.
        for (item in list) {
            if (item.id == R.id.menu_delete_note) {
                item.itemType = 1
                break
            }
        }
    }

    /**
     * Reads through a weak reference so a pending update never keeps a detached fragment alive; it
     * does nothing once the fragment is gone, no longer added, or has no activity.
     */
    private fun updateShareButtonOnReference(ref: WeakReference<WVNoteViewEditFragment>) {
        val fragment = ref.get() ?: return
        if (fragment.isAdded && fragment.activity != null) {
            ToolbarMenuItemHelper.updateShareButtonStatus(
                fragment,
                fragment.mViewModel.mCurrentUiMode.isViewMode
            )
        }
    }

    private fun initiateWebView() {
        NoteLoggers.logger.log(3, TAG, "initiateWebView: ")
        // Any exception during setup is logged rather than thrown, so a partly wired web view can
        // remain.
        runCatching {
            // Setup needs an attached context and an editor; without either nothing is wired.
            if (context == null) return
            val mRichEditor = mRichEditor ?: return

            mRichRecyclerView = mRichEditor.mRichRecyclerView as? WebView

            // When the cached web view is not used, the page is reloaded and the bold state is
            // fetched again here.
            if (!WebViewProxyCacheApi.webViewCacheEnabled) {
                this.webViewContainer?.reloadPage()
                this.webViewContainer?.getBoldState(null)
            }

            // 将 WebView 和容器传递给 presenter
            mCoverDoodlePresenter?.setWebView(mRichRecyclerView, webViewContainer)

            val attachmentDragAndDropHelper = WVDragAndDropHelper(this, this, webViewContainer)
            mAttachmentDragAndDropHelper = attachmentDragAndDropHelper
            webViewFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                onWebViewFocusChange(view, hasFocus)
            }
            mRichRecyclerView?.apply {
                setOnDragListener(attachmentDragAndDropHelper)
                onFocusChangeListener = webViewFocusChangeListener
                activity?.registerForContextMenu(this)
                // Color 0 is fully transparent, so the views behind the web view show through.
                setBackgroundColor(0)
                // Without the bridge web view the remaining setup is skipped.
                (mRichRecyclerView as? WVJBWebView ?: return).sendKeyEventListener = { event ->
                    forwardKeyEvent(event)
                }
            }

            webViewContainer?.apply {
                addScrollChangedListener(scrollChangedListener)
                dismissKeyboard()
                this@WVNoteViewEditFragment.mRichEditor?.wvScrollbarView?.let { setScrollbarView(it) }
                // When the web render process is gone, the editor cannot continue, so the hosting
                // activity is finished.
                bindEditorListener { this@WVNoteViewEditFragment.onRenderProcessGone() }
                (mRichRecyclerView as? WVJBWebView)?.onKeyPreImeListener = { event ->
                    this@WVNoteViewEditFragment.dispatchKeyEventForward(event)
                }
                (mRichRecyclerView as? WVJBWebView)?.overScrolledListener = { time ->
                    this@WVNoteViewEditFragment.onOverScrolled(time)
                }
            }
        }.onFailure { e ->
            NoteLoggers.logger.e(TAG, "initiateWebView: e = ${e.message}")
        }
    }

    private fun onWebViewFocusChange(v: View, hasFocus: Boolean) {
        NoteLoggers.logger.e(TAG, "initiateWebView: $v onFocusChange = $hasFocus")
        // Only when the mode is on and no toolbar is visible does a focus change replay the
        // toolbar switch animation for the current selection, with the keyboard treated as hidden.
        val isInModeAndNoToolBarVisible = isInModeAndNoToolBarVisible(isNeedShowRichTableMenu())
        NoteLoggers.logger.log(3, TAG, "OnFocusChangeListener isInModeAndNoToolBarVisible:$isInModeAndNoToolBarVisible")
        if (isInModeAndNoToolBarVisible) {
            selectionInfo?.let { selectionInfo ->
                doToolBarSwitchAnimationInWv(selectionInfo, false)
            }
        }
    }

    internal fun forwardKeyEvent(event: KeyEvent): Boolean {
        return onKeyEvent(event)
    }

    private fun onRenderProcessGone() {
        NoteLoggers.logger.e(TAG, "onRenderProcessGone. finish activity.")
        activity?.finish()
    }

    /**
     * Key events from before the IME are routed to the fragment's own dispatchKeyEvent.
     */
    private fun dispatchKeyEventForward(event: KeyEvent): Boolean {
        return dispatchKeyEvent(event)
    }

    private fun onOverScrolled(time: Long) {
        val scaledTime = newPaintPresenter?.scaledTime ?: -1L
        NoteLoggers.logger.log(
            3, TAG, "setOverScrolledListener, lastScrollDy: $lastScrollDy, time: $time, " +
                "scaledTime: $scaledTime, diff: ${time - scaledTime}"
        )
        // Skips when no scale time has been recorded (-1 by default or after a reset) or no scroll
        // has been recorded; forcing a scroll of zero would be pointless.
        if (scaledTime <= 0 || lastScrollDy == 0) {
            return
        }
        // Only over-scrolls at or after the recorded scale time apply, e.g. time 1000 and
        // scaledTime 1200 gives -200 and is ignored.
        if (time - scaledTime < 0) {
            return
        }
        // Applies the last recorded scroll offset to the paint view, reversed, then resets
        // scaledTime to -1 so later over-scroll events are ignored until a new scale time is set.
        mPaintView?.forceScroll(-lastScrollDy.toFloat())
        newPaintPresenter?.scaledTime = -1L
    }

    private fun initiateWindowInsets() {
        // Shared by onPrepare, onStart and onEnd of the callback below; it holds the keyboard
        // state from before the current IME animation, so onStart can tell showing from hiding.
        var isKeyboardCurrentlyVisible = false
        val view = mRichLinearLayout ?: return
        activity?.contentResolver?.registerContentObserver(
            Settings.Secure.getUriFor(Settings.Secure.DEFAULT_INPUT_METHOD), false,
            changeSoftInputContentObserver
        )
        val insetsCallback = object : EdgeToEdgeInsetsCallback(view) {
                override fun onApplyInsets(v: View, insets: WindowInsetsCompat) {

                    // Tracking IME visibility changes
                    val lastImeVisibility = imeVisible
                    imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
                    // Compared before the field is overwritten; the switch to view mode further
                    // down fires only on an actual visibility flip, not on every inset pass while
                    // hidden.
                    val isImeVisibilityChanged = lastImeVisibility != imeVisible
                    if (!imeVisible) {
                        val currentRichTableState = isNeedShowRichTableMenu()
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG,
                            "WVNoteViewEditFragment",
                            "onApplyInsets updateToolbarSpecialState isNeedShowRichTableMenu:$currentRichTableState"
                        )
                        if (currentRichTableState) {
                            val currentBasicTableState = isNeedShowTableMenu()
                            switchTableEditMenuInWv(currentBasicTableState, true)
                        }
                    }

                    // Extract system bars (status bar, left/right side, navigation bar)
                    val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

                    // Extract status bar height (ignoring visibility)
                    val topStatusBarInsets = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.statusBars())
                    // Read ignoring visibility, so the padding stays stable while the status bar
                    // is temporarily hidden.
                    mStatusBarHeight = topStatusBarInsets.top // Store status bar height

                    // Save keyboard (IME) height
                    mImeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                    val toolbarView3Height = mRichEditor?.mToolbar?.toolbarView3?.height ?: 0
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG, "WVNoteViewEditFragment",
                        "onApplyInsets imeVisible:$imeVisible,mImeHeight=$mImeHeight,tbHeight=$toolbarView3Height"
                    )
                    if(!imeVisible) {
                        // Keyboard hidden: dismiss the format menu and notify the web side to reset
                        richTextFormatOptionMenuManager?.dismissMenuAndNotifyWebToReset()
                    }
                    // The following is only processed in editing mode
                    if (mViewModel.mCurrentUiMode.isEditMode) {
                        // Keyboard shown: offset by keyboard plus toolbar height
                        if (imeVisible) {
                            // Example: IME bottom 800 px plus a 120 px toolbar gives an offset of
                            // 920 px; the scrollbar keeps that space clear, and the web side
                            // receives the value in dp.
                            val keyboardHeight = mImeHeight + toolbarView3Height // Height of tb + keyboard
                            mRichEditor?.wvScrollbarView?.updateBottomMargin(keyboardHeight)

                            val keyboardHeightDp = context?.px2dp(keyboardHeight.toFloat()) ?: 0
                            webViewContainer?.setRangeStyle(4, keyboardHeightDp, null, false)
                        } else {
                            // With the keyboard hidden, only the toolbar height is reserved.
                            mRichEditor?.wvScrollbarView?.updateBottomMargin(toolbarView3Height)
                        }
                    }
                    // Any table popup is dismissed on every inset change, since its anchor
                    // position may have moved.
                    hideTablePopWindow(true)

                    val newNavigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                    // Margins are re-applied only on a real change, avoiding relayout on every
                    // inset pass.
                    if (newNavigationBarHeight != mNavigationBarInsetsBottom) {
                        mNavigationBarInsetsBottom = newNavigationBarHeight
                        // Navigation bar height has changed, re-apply the bottom margins
                        setPaintViewAndRecyclerViewMarginBottom()
                    }

                    // Apply system bar insets as padding
                    v.setPadding(
                        if (twoPane) 0 else systemBarInsets.left,
                        topStatusBarInsets.top,
                        systemBarInsets.right,
                        v.paddingBottom // Soft keyboard not considered here
                    )

                    val isTableState = mRichEditor?.mToolbar?.getCurrentMode() == 4
                    val isRichTableState = mRichEditor?.mToolbar?.uiMode?.isStateSeven == true || mRichEditor?.mToolbar?.uiMode?.isStateNine == true
                    val isAttachmentState = mRichEditor?.mToolbar?.getCurrentMode() == 8

                    if (!imeVisible && !isTableState && !isRichTableState && !isAttachmentState) {
                        // A pending keyboard change with keyboard == 2 skips this block once;
                        // keyboardChanged is cleared below, so the next hidden-keyboard inset pass
                        // is handled normally.
                        if (mViewModel.mCurrentUiMode.value != 2 && mRichEditor?.mToolbar?.getCurrentMode() != 5 && mRichEditor?.mToolbar?.softInputShowing == false && (keyboard != 2 || !keyboardChanged)) {
                            // On the first inset pass of a newly created note, or when opened from
                            // the global menu, the hidden keyboard must not pull the editor out of
                            // edit mode.
                            if (!((mViewModel.mIsCreateNote && mViewModel.isFirstWindowInsetsCall) || mViewModel.mIsFromGlobalMenu) && mRichEditor?.mToolbar?.getCurrentMode() != 4) {
                                val isInSearchMode = webSearchOperationController?.isSearchMode() ?: false

                                if (!isInSearchMode) {
                                    // A click in the editor consumes the hidden-keyboard event by
                                    // refocusing instead of leaving edit mode; the flag is reset
                                    // so it applies once.
                                    if (isClickEditor) {
                                        isClickEditor = false
                                        mAdapter?.requestFocused()
                                    } else if (!aigcTextHelper.startImeKit && isImeVisibilityChanged && !PCConnectStateUtil.isConnect(TAG)){
                                        mViewModel.mCurrentUiMode.enterViewMode(true)
                                    }
                                }
                            }
                            // Cleared after any qualifying pass, so the first-call guard above
                            // protects only the very first hidden-keyboard event.
                            mViewModel.isFirstWindowInsetsCall = false
                            mOnEditCompleteListener?.invoke(false)
                        }
                        keyboardChanged = false
                    }

                    val isSearchReady = searchList.isNotEmpty()
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG,
                        "WVNoteViewEditFragment",
                        "onApplyWindowInsets imeVisible: $imeVisible, " +
                                "isRender: $isSearchReady,isShowingSoftInput=${mRichEditor?.mToolbar?.softInputShowing}"
                    )

                    // In this mode, when soft input is disabled but the IME still appeared while
                    // the window has focus, the keyboard is hidden again and edit mode is
                    // re-entered only if canReExecuteEnterEditMode allows it.
                    if (SdkUtils.isViewMode2(this@WVNoteViewEditFragment) && imeVisible && !OplusInputMethodManagerProxy.getShowSoftInputEnabled() && activity?.hasWindowFocus() == true) {
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG,
                            "WVNoteViewEditFragment",
                            "onApplyWindowInsets, re-execute enterEditMode $canReExecuteEnterEditMode"
                        )
                        OplusInputMethodManagerProxy.hideCurrentInputMethod2()
                        if (canReExecuteEnterEditMode) {
                            mViewModel.mCurrentUiMode.enterEditMode(richEditor = mRichEditor)
                        }
                    }else{
                        if (isSearchReady) {
                            if (mViewModel.mCurrentUiMode.value != 2 &&
                                (mRichEditor?.mToolbar?.getContainer()?.visibility != View.VISIBLE)
                            ) {
                                // Mode 3 is used with the keyboard up and 1 without it; mode 2 is
                                // left untouched, and the switch happens only when the toolbar is
                                // hidden or its state is unknown.
                                mViewModel.mCurrentUiMode.value = if (imeVisible) 3 else 1
                            }
                        }
                    }
                    webSearchOperationController?.onWindowInsetsChange(insets)
                    // A deferred link popup is shown in search mode once the keyboard is gone or
                    // has zero height, so it is not laid out against a keyboard that is still
                    // open.
                    if (pendingShowSuperLinkPopWindow && webSearchOperationController?.isSearchMode() == true && (!imeVisible || mImeHeight <= 0)) {
                        showPendingSuperLinkPopWindow()
                    }
                }

                override fun onPrepare(animation: WindowInsetsAnimationCompat) {
                    super.onPrepare(animation)
                    // Only IME animations are handled; other inset types such as system bars are
                    // ignored here.
                    if ((animation.typeMask and WindowInsetsCompat.Type.ime()) != 0) {
                        // The pre-animation IME height is taken from root insets; with no edit
                        // frame or insets it counts as hidden.
                        val rootInsets = mEditFrame?.let { ViewCompat.getRootWindowInsets(it) }
                        val imeInsets = rootInsets?.getInsets(WindowInsetsCompat.Type.ime())
                        val imeHeight = imeInsets?.bottom ?: 0
                        isKeyboardCurrentlyVisible = imeHeight > 0
                    }
                }

                override fun onStart(
                    animation: WindowInsetsAnimationCompat,
                    bounds: WindowInsetsAnimationCompat.BoundsCompat
                ): WindowInsetsAnimationCompat.BoundsCompat {
                    if ((animation.typeMask and WindowInsetsCompat.Type.ime()) != 0) {
                        val endImeHeight = bounds.upperBound.bottom
                        // Counts as showing only on a hidden-to-visible change: the state captured
                        // in onPrepare must report no keyboard and the end bound must have a
                        // positive bottom; a resize of an already open keyboard is not treated as
                        // showing.
                        val isKeyboardShowing = !isKeyboardCurrentlyVisible && endImeHeight > 0
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG, "WVNoteViewEditFragment",
                            "isKeyboardShowing:$isKeyboardShowing"
                        )
                        // In overlay mode the floating toolkit and the keyboard are exclusive: the
                        // toolkit is dismissed as the keyboard rises and restored as it falls.
                        if (mViewModel.mCurrentUiMode.isOverlayMode) {
                            NoteLoggers.untitledLogger.log(
                                Log.DEBUG, "WVNoteViewEditFragment",
                                "initiateWindowInsets isOverlayMode isKeyboardShowing =" +
                                    "$isKeyboardShowing" +
                                        ",popToolKit.isShowing = ${popToolKit?.isShowing()}"
                            )
                            if(isKeyboardShowing) {
                                if(popToolKit?.isShowing() == true) {
                                    popToolKit?.dismiss()
                                }
                            } else {
                                if(popToolKit?.isShowing() == false) {
                                    showToolkitWindow()
                                }

                                if (!isToolbarVisibleWhenInOverlayMode()) {
                                    // In overlay mode, hide the toolbar when it should not be visible
                                    mRichEditor?.mToolbar?.hideToolbar()
                                }
                            }
                        }
                    }
                    return super.onStart(animation, bounds)
                }

                override fun onEnd(animation: WindowInsetsAnimationCompat) {
                    super.onEnd(animation)
                    if ((animation.typeMask and WindowInsetsCompat.Type.ime()) != 0) {
                        // Get keyboard status after animation ends
                        val rootInsets = mEditFrame?.let { ViewCompat.getRootWindowInsets(it) }
                        val imeInsets = rootInsets?.getInsets(WindowInsetsCompat.Type.ime())
                        val imeHeight = imeInsets?.bottom ?: 0
                        // Re-synced from the final insets, so an interrupted or reversed animation
                        // cannot leave the flag stale for the next onStart.
                        isKeyboardCurrentlyVisible = imeHeight > 0
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG, this@WVNoteViewEditFragment.tag,
                            "onEnd: Animation ended, keyboard visible: $isKeyboardCurrentlyVisible"
                        )
                    }
                }
            }

        // The same object is registered for both static insets and animation callbacks, so all
        // three hooks share isKeyboardCurrentlyVisible.
        ViewCompat.setOnApplyWindowInsetsListener(view, insetsCallback)
        ViewCompat.setWindowInsetsAnimationCallback(view, insetsCallback)
    }

    /**
     * Runs the insert action in lifecycleScope after the attachment limit and external-helper
     * checks pass. Every refusal or failure path calls resetInsertAttach so the insert flag does
     * not stay set.
     */
    internal fun insertAttachmentChecking(
        delay: Long = 100L,
        needSetInsertAttach: Boolean = true,
        block: () -> Unit
    ) {
        lifecycleScope.launch {
            // Without rich data nothing is done, not even recording the insert-from-edit flag.
            val data = mViewModel.mRichData ?: return@launch
            if (needSetInsertAttach) {
                mViewModel.isInsertAttachFromEditMode = mViewModel.mCurrentUiMode.value == 3
            }
            // The wait happens before the soft input is hidden. Pass 0 or less to skip it.
            if (delay > 0) {
                delay(delay)
            }
            FocusInfoLogger.hideSoftInput(this@WVNoteViewEditFragment.activity, this@WVNoteViewEditFragment.view)
            if (data.reachImageLimit()) {
                // The same count fills both the plural selection and the placeholder in the
                // message.
                ToastUtils2.showBaseFragmentToast(
                    this@WVNoteViewEditFragment,
                    this@WVNoteViewEditFragment.context?.resources?.getQuantityString(R.plurals.attachment_limit_reached, 50, 50)
                )
                resetInsertAttach()
                // Swaps the toolbar UI mode back, since the insert did not happen.
                mRichEditor?.mToolbar?.uiMode?.swapState()
            } else if (externalHelper.isProcessing()) {
                ToastUtils2.showFragmentToastWithDuration(this@WVNoteViewEditFragment, R.string.skin_preview_loading, 0)
                resetInsertAttach()
            } else {
                // Exceptions thrown by block are caught here and shown as a toast. They do not
                // reach the coroutine.
                runCatching { block() }.onFailure { throwable ->
                    NoteLoggers.untitledLogger.error("WVNoteViewEditFragment", throwable.message)
                    ToastUtils2.showFragmentToastWithDuration(this@WVNoteViewEditFragment, R.string.activity_no_found, 0)
                    resetInsertAttach()
                }
            }
        }
    }

    // Toolbar item 7 works normally when clickable; otherwise its clicks go to specialClick
    private fun interceptItemClick(isClickAble: Boolean, specialClick: View.OnClickListener? = null) {
        if (isClickAble) {
            mRichEditor?.mToolbar?.updateSpecialState(ToolbarState(7, false, null))
        } else {
            mRichEditor?.mToolbar?.updateSpecialState(ToolbarState(7, true, specialClick))
        }
    }

    // Toolbar item 9 works normally when clickable; otherwise its clicks go to specialClick
    private fun interceptItemClickDiff(isClickAble: Boolean, specialClick: View.OnClickListener? = null) {
        if (isClickAble) {
            mRichEditor?.mToolbar?.updateSpecialState(
                ToolbarState(9, false, null)
            )
        } else {
            mRichEditor?.mToolbar?.updateSpecialState(
                ToolbarState(9, true, specialClick)
            )
        }
    }

    private fun isNeedShowRichTableMenu(): Boolean {
        val largeScreen = activity?.let {
            ToolbarShowHelper.shouldShowTopToolbar(it, twoPane, getWebFragmentWidth())
        } ?: false
        val isCallDetailEffectiveInWVResult = isCallDetailEffectiveInWV()
        val isFromQuickNote = activity is QuickNoteViewRichEditActivity
        // The table menu needs the top toolbar layout. It is never used for quick notes or when
        // call detail is effective in the web view.
        val isNeedShowRichTableMenu = largeScreen && !isFromQuickNote && !isCallDetailEffectiveInWVResult

        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "WVNoteViewEditFragment",
            "updateToolbarSpecialState: largeScreen:$largeScreen isCallDetailEffectiveInWV:${isCallDetailEffectiveInWVResult}isQuickNote:$isFromQuickNote isNeedShowRichTableMenu:$isNeedShowRichTableMenu"
        )
        return isNeedShowRichTableMenu
    }

    private fun isLandAllScreenTable(): Boolean {
        // Requires the fragment to be attached before resources are read. Only a landscape pad in
        // full, single-pane, non-freeform display qualifies.
        if (isAdded && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE &&
                UiHelper.isDevicePad() &&
                !isInMultiWindowMode() &&
                !OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity) && !twoPane
        ) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", " isLandAllScreenTable")
            return true
        }
        return false
    }

    private fun isAiMenuImgShouldShowWithTable(inTableState: Boolean): Boolean {
        // Either AI kit support or rewrite support value 1 enables the menu image, but never while
        // inside a table.
        return (AiKitSupportManager.isAiKitSupported() or (AIGCSupportManager.getAiRewriteSupport() == 1)) and
                !inTableState
    }

    private fun isInMultiWindowModeForQuickEdit(): Boolean {
        // Starts from the platform multi-window flag. When PocketStudio is supported, its map
        // replaces that value: two or more entries count as multi-window. If the lookup throws,
        // the platform value is kept.
        var multiWindowMode = activity?.isInMultiWindowMode == true
        runCatching {
            if (FlexibleWindowHelper.isPocketStudioSupported(context)) {
                val map = FlexibleWindowHelper.getPocketTaskRegion(0)
                multiWindowMode = map != null && (map.size >= 2)
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    "WVNoteViewEditFragment",
                    "isInMultiWindowMode,map size:${map?.size}"
                )
            } else {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "isInMultiWindowMode,not support PocketStudio")
            }
        }.onFailure {
            NoteLoggers.untitledLogger.e("WVNoteViewEditFragment", "isInMultiWindowMode,get map error:${it.message}")
        }
        val isInFreeFormMode = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "WVNoteViewEditFragment",
            "isInMultiWindowModeForQuickEdit,$multiWindowMode, $isInFreeFormMode"
        )
        // Freeform windows never count as multi-window here.
        return multiWindowMode && !isInFreeFormMode
    }

    private fun isNeedSwitch(isCurrentInTableOrCell: Boolean, isNeedShowRichTableMenu: Boolean): Boolean {
        // True only when the panel exists and is not VISIBLE. A null panel gives false.
        val isTableToolPanelVisible = tableToolPanel?.takeIf { it.visibility != View.VISIBLE } != null
        val isToolbarContainerVisible =
            mRichEditor?.mToolbar?.toolbarView3?.getContainer()?.takeIf { it.visibility != View.VISIBLE } != null
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "WVNoteViewEditFragment",
            "isNeedSwitch Conditions: isCurrentInTableOrCell = $isCurrentInTableOrCell, " +
                "isTableToolPanelVisible = $isTableToolPanelVisible, " +
                "isToolbarContainerVisible = $isToolbarContainerVisible, " +
                "tableToolPanel?.isVisible = ${tableToolPanel?.isVisible}, " +
                "isLastInTableOrCell = $isLastInTableOrCell" +
                "isNeedShowRichTableMenu = $isNeedShowRichTableMenu"
        )
        // Switching happens in three cases: in a table with the panel hidden, outside a table with
        // the toolbar container hidden, or just after leaving a table. All three are overridden
        // when the large-screen table menu is shown.
        if (((isCurrentInTableOrCell && isTableToolPanelVisible) ||
                (!isCurrentInTableOrCell && isToolbarContainerVisible) ||
                (!isCurrentInTableOrCell && isLastInTableOrCell)
                    ) && !isNeedShowRichTableMenu
        ) {
            return true
        }
        return false
    }

    fun isEditPaintBarHeight(): Boolean {
        val isInFreeFormMode = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        // Outside split, multi-window or freeform layouts the result is always false. A null
        // editor is measured as width 0.
        return if (twoPane || isInMultiWindowMode() || isInFreeFormMode) {
            ToolbarShowHelper.isMediumScreenWidth(UiHelper.px2dp(mRichEditor?.width ?: 0))
        } else {
            false
        }
    }

    /**
     * Treats a click as fast when it lands 1 to interval-1 ms after the last accepted one. A fast
     * click does not move lastPaintMenuClickTime, so the window is measured from the last accepted
     * click. For example, an accepted click at 1000 followed by one at 1300 is fast, and the next
     * click at 1600 is not (delta 600). A delta of 0 counts as not fast.
     */
    internal fun isFastPaintMenuClick(interval: Long = 500): Boolean {
        val currentTime = SystemClock.elapsedRealtime()
        val delta = currentTime - lastPaintMenuClickTime
        if (delta in 1..<interval) {
            return true
        }
        lastPaintMenuClickTime = currentTime
        return false
    }

    private fun isEncryptNote(): Boolean {
        return FolderInfo.FOLDER_GUID_ENCRYPTED == mViewModel.mRichData?.metadata?.folderGuid
    }

    private fun isNotAllowSyncEncryptNoteToCloud(): Boolean {
        // Both conditions must hold: the note is in the encrypted folder, and config forbids
        // syncing such notes.
        return isEncryptNote() && ConfigUtils.isNotAllowSyncEncryptNoteToCloud
    }

    private fun isDeletedEncryptedNote(): Boolean {
        val folderGuid = mViewModel.mRichData?.metadata?.folderGuid ?: ""
        return DeleteFolderCacheHolder.isDeletedEncryptedFolder(folderGuid)
    }

    private fun isInLargeThirdSearchOrEditMode(): Boolean {
        var result = false
        activity?.let {
            if (ScreenUtil.isLargeScreenRefinement(activity) && (isCallDetailEffectiveInWV() || isOnlyThird)) {
                // The third-party log fragment is looked up only in NoteViewRichEditActivity.
                // Other hosts leave the result false.
                if (activity is NoteViewRichEditActivity) {
                    val fragmentManager: FragmentManager =
                        (activity as NoteViewRichEditActivity).supportFragmentManager
                    val fragment = fragmentManager.findFragmentByTag("ThirdLogDetailFragment")
                    if (fragment != null && fragment is ThirdLogDetailFragment) {
                        result = fragment.isSearchMode == true || fragment.isEditeMode()
                    }
                }
            } else {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    "WVNoteViewEditFragment",
                    "isInLargeThirdSearchOrEditMode not isLargeScreenRefinement"
                )
            }
        }
        return result
    }

    private fun isFragmentDestroying(): Boolean {
        // Either removal from its activity or the activity finishing counts as destroying.
        return this.isRemoving || (activity?.isFinishing == true)
    }

    private fun isOnlyUpdateContentNeed(): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isOnlyUpdateContentNeed: markNeedUpdateContent=$markNeedUpdateContent, fromNoteList=${mViewModel.fromNoteList}, mIsFromQuickNoteViewAdd=${mViewModel.mIsFromQuickNoteViewAdd}")
        // Any one of the three flags is enough to restrict the update to content only.
        return markNeedUpdateContent || mViewModel.fromNoteList || mViewModel.mIsFromQuickNoteViewAdd
    }

    private val isPadWith: Boolean
        get() {
            val contentWidth = mRichEditor?.width ?: 0
            // The width must be at least 1 and at least 520 dp in px. A missing editor counts as
            // width 0, so it is never pad width.
            return contentWidth >= 1 && contentWidth >= CONTENT_WIDTH_520_PX
        }

    private fun isSummaryNoteCompleted(): Boolean {
        // This is true while regenerate is showing, a summary is in progress, or the summary is
        // saving. A null controller counts as false for its two checks.
        return summaryController?.summaryStateUiHelper?.isSummaryRegenerateItemShowing == true || checkIsDoingSummary() || summaryController?.isInSaving == true
    }

    // 距离上次添加画笔不足800ms
    private fun isRecentPaintAdd(): Boolean = System.currentTimeMillis() - lastAddPaintTime < 800L

    internal fun isToolbarVisibleWhenInOverlayMode(): Boolean = ToolbarShowHelper.isMediumScreenWidth(UiHelper.px2dp(mRichEditor?.width ?: 0))

    // zone 为 7 时工具板位于底部
    internal fun isToolkitExpandInBottom(): Boolean {
        val contentWidth = mRichEditor?.width ?: 0
        if (!mViewModel.mCurrentUiMode.isOverlayMode) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isToolkitExpandInBottom: not paint mode")
            return false
        }

        // 先尝试获取当前toolkit位置，如果当前位置为0则获取上次的位置
        val toolKitZone = popToolKit?.getToolKitZone() ?: 0
        val zone = if (toolKitZone == 0) {
            val lastZone = mToolkitView?.getMoveParam() ?: 0
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isToolkitExpandInBottom: last zone=$lastZone")
            lastZone
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isToolkitExpandInBottom: current zone=$toolKitZone")
            toolKitZone
        }

        val inBottomZone = zone == 7
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isToolkitExpandInBottom: large screen，contentW=$contentWidth，zone=$zone，返回$inBottomZone")
        return inBottomZone
    }

    /**
     * && binds tighter than ||. This is true for two-pane in portrait or reverse portrait, or for
     * multi-window only in ROTATION_0.
     */
    private fun isSpecialStateToolkit(): Boolean = (mRotation == Surface.ROTATION_0 || mRotation == Surface.ROTATION_180) && twoPane || mRotation == Surface.ROTATION_0 && isInMultiWindowMode()

    private fun isRtl(): Boolean = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

    /**
     * A missing setting defaults to 0, which means not in super power save mode.
     */
    private fun isSuperPowerSaveMode(): Boolean = Settings.System.getInt(MyApplication.getAppContext().contentResolver, "super_powersave_mode_state", 0) == 1

    /**
     * 记录待裁剪的附件ID并进入view模式，等待保存完成后再启动裁剪
     */
    private fun launchCropActivity() {
        try {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_paint_tag launchCropActivity 开始启动裁剪Activity")

            val paintInfo = editingPaintInfo
            if (paintInfo == null) {
                NoteLoggers.untitledLogger.error(TAG, "crop_paint_tag launchCropActivity editingPaintInfo为空，退出")
                return
            }

            val attachId = paintInfo.attachId
            // A null or empty attach ID leaves mPendingCropAfterSave untouched and the UI mode
            // unchanged.
            if (attachId.isNullOrEmpty()) {
                NoteLoggers.untitledLogger.error(TAG, "crop_paint_tag launchCropActivity attachId为空，退出")
                return
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_paint_tag launchCropActivity 获取到attachId=$attachId")

            val currentUiMode = mViewModel.mCurrentUiMode.value
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_paint_tag launchCropActivity 当前UI模式=${currentUiMode}")
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_paint_tag launchCropActivity 当前editingPaintInfo.backgroundType=${paintInfo.backgroundType}")

            // 设置标志，标记需要在保存完成后启动裁剪
            mPendingCropAfterSave = attachId
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_paint_tag launchCropActivity 设置待裁剪标志: mPendingCropAfterSave=$attachId")

            // 进入view模式，将触发savePaintInner
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_paint_tag launchCropActivity 准备调用enterViewMode，将自动触发savePaintInner")
            // This must come after the flag is set, because entering view mode triggers the save
            // that reads mPendingCropAfterSave.
            mViewModel.mCurrentUiMode.enterViewMode()
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_paint_tag launchCropActivity enterViewMode调用完成，等待savePaintInner回调")
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG, "crop_paint_tag launchCropActivity 发生异常", e)
            // 启动失败时清除标志
            mPendingCropAfterSave = null
        }
    }

    private fun moveRichNoteToNewFolder(preFolder: Folder?, newFolder: Folder, isEncrypt: Boolean) {
        DataStatisticsHelper.noteUserOps(TAG, "01010202", mViewModel.mRichData?.metadata)
        context?.let {
            OplusTrack.onCommon(
                it, "2001001", "event_move_note", hashMapOf("move_note_type" to 1.toString())
            )
        }
        if (isEncrypt) {
            UiHelper.showEncryptOrDecryptTips(context, true, newFolder.name)
        } else {
            ToastUtils2.showFragmentToastWithDuration(this, R.string.richnote_move_success_toast, 0)
        }
        // The encryption state is updated before the detail folder is changed and before the note
        // is saved below.
        mViewModel.updateNoteEncrypt(lifecycleScope, preFolder, newFolder)
        noteBookViewModel.updateCurrentDetailFolder(context, newFolder)
        // Leaving this folder marks the note's metadata with moveOutFromPaintFolder = 1. The
        // marker is persisted by the save that follows.
        if (preFolder?.guid == "00000000_0000_0000_0000_000000000006") {
            mViewModel.mRichData?.metadata?.extra?.apply { moveOutFromPaintFolder = 1 }
        }
        // A move toast or encrypt tip has already been shown above; the save shows none.
        saveNoteAndDoodle()
    }

    private fun needKeepFocusAtStopRichToolPanelLog(): String {
        return "needKeepFocusAtStop richTextToolPanel: true"
    }

    private fun needKeepFocusAtStopExtraPanelLog(): String {
        return "needKeepFocusAtStop isShowToolbarExtraPanel: true"
    }

    private fun needKeepFocusAtStopFalseLog(): String {
        return "needKeepFocusAtStop  : false"
    }

    private fun updateSubAttachmentThumbs(data: RichData, fragment: WVNoteViewEditFragment) {
        // Only attachments of type 10 get their card thumbnails refreshed
        fragment.mUiHelper.updateFileCardThumbs(data.subAttachments.filter { it.type == 10 }, fragment.requireContext(), fragment)
    }

    fun updateAigcState(s4: String, function: Function1<Any?, Unit>) {
        updateUIWhenAigcStateChanged(function, s4)
    }

    fun applySkinRender(fragment: WVNoteViewEditFragment) {
        renderSkin(fragment)
    }

    fun handleAttachCopyResult(fragment: WVNoteViewEditFragment, obj: JSONObject) {
        handleAttachCopy(fragment, obj)
    }

    fun inflateDiffViewStubTips(fragment: WVNoteViewEditFragment, tips: COUIDefaultTopTips, view: View) {
        onDiffViewStubTipsClick(fragment, tips, view)
    }

    private fun observeLineHeightChange() {
        // Title line height
        mViewModel.titleLineHeight.distinctUntilChanged().observe(viewLifecycleOwner) { pair ->
            onTitleLineHeightChanged(this@WVNoteViewEditFragment, pair)
        }

        // Content line height
        mViewModel.contentLineHeight.distinctUntilChanged().observe(viewLifecycleOwner) { pair ->
            onContentLineHeightChanged(this@WVNoteViewEditFragment, pair)
        }
    }

    private fun onTitleLineHeightChanged(fragment: WVNoteViewEditFragment, f1: Float) {
        // The stored title height is set before it is pushed to the adapter and the skin float
        // margin.
        fragment.titleLineHeight = f1
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragment",
            "observeTitleLineHeightChange: titleLineHeight=" + f1
        )
        fragment.mAdapter?.titleHeight = f1
        SkinFloatStore.setMargin(fragment, f1)
    }

    private fun onContentLineHeightChanged(fragment: WVNoteViewEditFragment, f1: Float) {
        NoteLoggers.untitledLogger
            .log(3, "WVNoteViewEditFragment", "observeLineHeightChange: contentLineHeight=" + f1)
        fragment.contentLineHeight = f1
        // The content line height becomes the skin float spacing.
        SkinFloatStore.setSpacing(fragment, f1)
    }

    private fun observeSkinChange() {
        lifecycleScope.launch {
            // Skin rendering waits until the view lifecycle reaches STARTED and runs inside that
            // state. The launch uses the fragment's lifecycleScope, not the view's.
            viewLifecycleOwner.whenStarted { renderSkinChangeBlock(this@WVNoteViewEditFragment) }
        }
    }

    private fun onUiModeChanged(fragment: WVNoteViewEditFragment, mode: Int?) {
        // Scroll position is requested on modes 2 and 3 only while the search list is empty.
        val isRender = fragment.searchList.isEmpty()
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "observe mCurrentUiMode $mode, isRender: $isRender")
        // The mode is force-unwrapped before the null checks below, so a null mode throws here and
        // never reaches the when branches.
        fragment.mRichEditor?.absToolbar?.getToolbarView()?.setFragmentEditMode(mode!!)
        when {
            mode != null && mode == 1 -> {
                if (!fragment.isRecycledNote) {
                    fragment.updateIsCallDetail()
                    fragment.mRichEditor?.mToolbar?.onModeChanged(1)
                }
                // preUiMode is compared with 1, so the photo popup is dismissed only when the
                // previous mode was not already 1.
                if (fragment.preUiMode != 1) {
                    fragment.mPhotoPopWindow?.dismiss()
                }
            }
            mode != null && mode == 2 -> {
                fragment.mCallContentTipsManager.dismiss()
                // The soft input is hidden on mode 2 only in multi-window mode. Otherwise the
                // keyboard is left as it is.
                if (fragment.isInMultiWindowMode()) {
                    val activity = fragment.activity
                    FocusInfoLogger.hideSoftInput(activity, fragment.activity?.window?.decorView)
                }
                if (isRender) {
                    fragment.webViewContainer?.getScrollPosition(null)
                }
                fragment.flagSoftInputBefore = 2
            }
            mode != null && mode == 3 -> {
                fragment.mCallContentTipsManager.dismiss()
                if (isRender) {
                    fragment.webViewContainer?.getScrollPosition(null)
                }
            }
        }
    }

    private fun onOverlayModeEnter(fragment: WVNoteViewEditFragment) {
        // Overlay mode is entered only for detail type 2. The paint edit time is stamped just
        // before that.
        if (fragment.mNoteDetailType == 2) {
            fragment.paintEditTime = System.currentTimeMillis()
            fragment.mViewModel.mCurrentUiMode.enterOverlayMode()
        }
    }

    private fun onImeEndGlobalChanged(fragment: WVNoteViewEditFragment, z1: Boolean) {
        fragment.onImeEndGlobal(z1)
    }

    private fun onImeVisibilityChanged(fragment: WVNoteViewEditFragment, z1: Boolean) {
        val z4 = fragment.sharedViewModel.isSearch.value ?: false
        val hasFocus = fragment.activity?.hasWindowFocus() ?: false
        val inLargeThirdSearchOrEditMode = fragment.isInLargeThirdSearchOrEditMode()
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragment",
            " isInLargeThirdSearchOrEditMode:$inLargeThirdSearchOrEditMode"
        )
        // Edit mode is entered only when the IME is shown, the check on this fragment passes,
        // search is off, the activity window has focus and the large third search or edit mode is
        // not active. If any one of these fails, the UI mode is left unchanged.
        if (z1 && com.heytap.cloud.sdk.base.SdkUtils.isViewMode2(fragment) && !z4 && hasFocus && !inLargeThirdSearchOrEditMode) {
            fragment.mViewModel.mCurrentUiMode.enterEditMode(false, fragment.mRichEditor, false, "imeResetCallBack")
        }
    }

    private fun onSearchChanged(fragment: WVNoteViewEditFragment, b5: Boolean) {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "isSearch:$b5")
        // Nothing happens in this branch only when search is off and the toolbar is already in
        // edit mode. In that case the soft input is disabled through the proxy instead.
        if (b5 || fragment.mRichEditor?.mToolbar?.isEditModeActive() != true) {
            val uiMode = if (b5) fragment.mRichEditor?.mToolbar?.uiMode else null
            // While searching, toolbar state nine takes priority. The canvas state is requested
            // and the toolbar goes back to mode 1. State seven only turns the toolbar's IME state
            // off, and any other edit mode falls back to view mode.
            if (b5 && uiMode != null && uiMode.isStateNine) {
                fragment.webViewContainer?.getCanvasState(null)
                fragment.mRichEditor?.mToolbar?.onModeChanged(1)
            } else {
                val uiMode2 = if (b5) fragment.mRichEditor?.mToolbar?.uiMode else null
                if (b5 && uiMode2 != null && uiMode2.isStateSeven) {
                    fragment.mRichEditor?.mToolbar?.onImeStateChanged(false)
                } else if (b5 && fragment.mRichEditor?.mToolbar?.isEditModeActive() == true) {
                    fragment.enterViewMode()
                }
            }
        } else {
            OplusInputMethodManagerProxy.setShowSoftInputEnabled(false)
        }
    }

    private fun onActivityResultInsertText(fragment: WVNoteViewEditFragment, ref: Ref.ObjectRef<String>) {
        fragment.mViewModel.mCurrentUiMode.enterViewMode()
        // The UI switches to view mode before the text from the activity result is inserted.
        fragment.mAdapter?.insertText(InputContent(ref.element, false, false, false, 1, false))
    }

    private fun onAttachCheckTips(fragment: WVNoteViewEditFragment) {
        fragment.checkShowCallContentTips()
    }

    private fun onPopupConfigurationChanged(fragment: WVNoteViewEditFragment, z1: Boolean, view: View) {
        fragment.richTextToolPanel?.let { panel ->
            view.getWidth()
            NoteLoggers.untitledLogger.log(3, "RichTextToolPanel", "popupConfigurationChanged  isSmallScreen:$z1")
            // The popup width follows the toolbar view's current width after a configuration
            // change. Nothing is resized when there is no panel or anchor popup.
            val toolbarPanelPopupWindow = panel.anchorPopup
            if (toolbarPanelPopupWindow != null) {
                val toolbarView = toolbarPanelPopupWindow.toolbarView
                NoteLoggers.untitledLogger.log(
                    3, "ToolbarPanelPopupWindow", "isSmallScreen: $z1 toolbarViewWidth=${toolbarView.width}"
                )
                toolbarPanelPopupWindow.updateWidth(toolbarView.width)
            }
        }
    }

    private fun changeSkinFromMetadata(fragment: WVNoteViewEditFragment) {
        val viewModel = fragment.mViewModel
        // The skin is changed only when the rich data, its metadata and a skin id all exist.
        // Otherwise the current skin stays.
        fragment.mViewModel.mRichData?.metadata?.skinId?.let { skinId ->
            viewModel.changeSkin(skinId, true)
        }
    }

    private fun handleSkinDialogConfigChange(fragment: WVNoteViewEditFragment) {
        // A showing skin dialog is dismissed and built again so it picks up the new configuration.
        // If it is not showing, only the stale reference is dropped.
        if (fragment.mSkinBoardDialog?.isShowing() == true) {
            try {
                fragment.mSkinBoardDialog?.dismiss()
            } catch (e1: IllegalStateException) {
                NoteLoggers.untitledLogger
                    .error("WVNoteViewEditFragment", "onConfigurationChanged mSkinBoardDialog2 error: $e1")
            }
            fragment.mSkinBoardDialog = null
            fragment.showSkinDialog()
        } else {
            fragment.mSkinBoardDialog = null
        }
    }

    private fun postPaintScaleUpdate(fragment: WVNoteViewEditFragment) {
        // The scale update is posted to the paint view so it runs after the view's pending layout
        // work. If mPaintView is null, nothing is posted.
        fragment.mPaintView?.post { updatePaintScale(fragment) }
    }

    private fun updatePaintScale(fragment: WVNoteViewEditFragment) {
        // The same ratio feeds the scale utils, the presenter and the paint view, so all three
        // stay in step.
        val f1 = fragment.calculateBlockScaleRatio(fragment.mPaintView)
        fragment.scaleUtils.currentScaleValue = f1
        fragment.scaleUtils.lastShowScalePopZoomValue = f1
        // The two zero arguments come before the ratio. Whatever they mean to the presenter is
        // passed through unchanged.
        fragment.newPaintPresenter?.setPaintScaleValue(0.0f, 0.0f, f1, null)
        fragment.mPaintView?.setPaintScale(f1)
        // The max canvas height is set only once the presenter reports the block width through the
        // callback, not synchronously here.
        fragment.newPaintPresenter?.getBlockContentWidth(
            fragment.webViewContainer, { width -> onBlockWidthMeasured(fragment, width) }
        )
    }

    private fun onBlockWidthMeasured(fragment: WVNoteViewEditFragment, f1: Float) {
        fragment.mPaintView?.setMaxCanvasHeightByBlockWidth(f1)
    }

    private fun showBubbleTips(fragment: WVNoteViewEditFragment) {
        BubbleTipManager.markTipShown(MyApplication.appContext, BubbleTipManager.IMAGE_SELECTION_MENU_GUIDE_KEY)
    }

    private fun refreshToolbarOverlay(fragment: WVNoteViewEditFragment) {
        fragment.updateDoodleButtonVisibility()
        // Toolbar visibility is changed only while overlay mode is active. The doodle button is
        // updated in every case.
        if (app.common.ui.util.MessageBuilder.isOverlayModeActive(fragment)) {
            if (fragment.isToolbarVisibleWhenInOverlayMode()) {
                fragment.mRichEditor?.mToolbar?.showToolbar()
            } else {
                fragment.mRichEditor?.mToolbar?.hideToolbar()
            }
        }
    }

    private fun requestWordCount(fragment: WVNoteViewEditFragment) {
        fragment.webViewContainer?.getWordCount(null)
    }

    private fun diffViewStubInflateOnChange(fragment: WVNoteViewEditFragment) {
        fragment.diffViewStubInflate()
    }

    /**
     * The complete button is never touched for quick notes or quick cards. It is visible only in
     * edit mode, outside disabled split-screen and outside search.
     */
    private val onCreateLambda30: (Boolean) -> Unit = { isEditMode ->
        if (!isFromQuickCard && !isFromQuickNote) {
            val isSearchMode = webSearchOperationController?.isSearchMode() == true
            val visible = (isEditMode || mViewModel.mCurrentUiMode.isEditMode) &&
                    !mSplitScreenHelper.mDisableWhenSplitScreen && !isSearchMode
            mEditCompleteBtn?.visibility = if (visible) View.VISIBLE else View.GONE
            updateToolbarAndCompleteBtn()
        }
    }

    private val onCreateLambda32 = ActivityResultCallback<ActivityResult> { result ->
        NoteLoggers.basic.log(3, "WVNoteViewEditFragment", "startDetailActivity,registerForActivityResult $result")
        // Replace attachment
        result.data?.let { data -> replaceLrcAttachment(data) }
    }

    /**
     * A false result closes the editor; a true result resolves the note's GUID only when both an
     * Activity and a GUID are present.
     */
    private val onCreateLambda33: (Boolean) -> Unit = { resolve ->
        if (resolve) {
            activity?.let { activity ->
                mViewModel.mGUID?.let { guid ->
                    mViewModel.resolveGuidIfNeeded(activity, guid, true)
                }
            }
        } else {
            finishInternal()
        }
    }

    internal val onCreateViewLambda40: () -> Unit = {
        GuideTipUtils.reShowTipsWhenConfigChange(this)
    }

    internal val onCreateViewLambda43: () -> Unit = {
        mRichEditor?.mToolbar?.onImeStateChanged(false)
    }

    internal val onCreateViewLambda44 = Runnable {
        updateDoodleButtonVisibility()
    }

    /**
     * Quick-card entries finish the Activity right after saving and report the save click as
     * statistics type 0.
     */
    private val onCreateViewLambda45 = View.OnClickListener {
        saveNoteByCompleteImageOnClick()
        updateToolbarAndCompleteBtn()
        if (isFromQuickCard) {
            activity?.finish()
            context?.let {
                OplusTrack.onCommon(
                    it.applicationContext,
                    "2001014",
                    "event_note_detail_save_or_delete",
                    hashMapOf("click_type" to "0")
                )
            }
        }
    }

    private val onCreateViewLambda47: (Boolean) -> Unit = { shouldHide ->
        mRichEditor?.isCallDetail = shouldHide
        if (isNeedDealShowHide || !isSpecialState) {
            NoteLoggers.basic.log(
                3, "WVNoteViewEditFragment",
                "oncreate view shouldHide: $shouldHide isShowing:${popToolKit?.isShowing()}"
            )

            // When the detail panel is being shown again, an open toolkit popup is closed; in
            // free-form windows the dismissal is delayed by 200 ms instead of happening at once.
            if (!shouldHide) {
                dealPanel()
                popToolKit?.let {
                    if (it.isShowing()) {
                        if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)) {
                            NoteLoggers.basic.log(
                                3, "WVNoteViewEditFragment",
                                "oncreate view shouldHide: $shouldHide isInFreeFormMode:true"
                            )
                            // The delayed runnable only calls dismiss, so a popup closed in the
                            // meantime is dismissed again harmlessly through the null-safe call.
                            mRichEditor?.postDelayed(onCreateViewLambda47Lambda46, 200L)
                        } else {
                            popToolKit?.dismiss()
                        }
                    }
                }
            }
            // When hidden, the color panel takes half the screen width, e.g. 540 px on a 1080 px
            // screen.
            if (shouldHide) {
                tableColorToolPanel?.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = ScreenUtil.getScreenWidth() / 2
                }
                tableToolPanel?.needShowToolBar = true
            } else if (mRotation != 1 && mRotation != 3) {
                tableColorToolPanel?.updatePanelWidth(tableToolPanel?.width)
            } else if (mRichEditor?.mToolbar?.getContainer()?.visibility == View.GONE) {
                mRichEditor?.mToolbar?.showToolbar()
            }
            // Newer system versions expose a platform switch for soft-input display; older ones
            // fall back to the fragment's own handling.
            if (OplusBuildProxy.isVersionAtLeast37()) {
                OplusInputMethodManagerProxy.setShowSoftInputEnabled(true)
            } else {
                enableShowSoftInput()
            }
            handleScrollToTop()
            mCoverDoodlePresenter?.dismissPopReturn()
            mRichEditor?.mToolbar?.updateCallDetail(shouldHide)
            // Only tablets switch to the large top toolbar, and only when the panel is shown and
            // the width qualifies.
            if (isDevicePad) {
                if (!shouldHide && ToolbarMenuItemHelper.isLargeTopTool(
                        requireActivity(), twoPane, getWebFragmentWidth()
                    )
                ) {
                    dealToolbar(true, true)
                } else {
                    dealToolbar(false, false)
                }
            }
            dealNoteTimeLinearLayoutPadding()

            adaptScaleDoodle(shouldHide)

            // In right-to-left layouts the scale and width update is deferred by 50 ms when
            // hiding, rather than applied synchronously.
            if (shouldHide && isRtl()) {
                executeUpdateScaleAndWebViewWidth(shouldHide, 50L)
            } else {
                updateScaleAndWebViewWidth(false, 0, shouldHide)
            }
            setToolBarIcon(shouldHide)
        } else {
            isNeedDealShowHide = true
            NoteLoggers.basic.log(3, "WVNoteViewEditFragment", "isNeedDealShowHide return")
        }
    }

    private val onCreateViewLambda47Lambda46 = Runnable {
        popToolKit?.dismiss()
    }

    private fun onImeEndGlobal(isImeVisible: Boolean) {
        NoteLoggers.basic.log(3, "WVNoteViewEditFragment", "imeAnimatorEnd: isImeVisible $isImeVisible")
        // Focus is requested only after the keyboard has finished appearing, in edit mode and
        // outside search, so focusing does not fight the search field.
        if (isImeVisible && mViewModel.mCurrentUiMode.isEditMode && webSearchOperationController?.isSearchMode() != true) {
            mAdapter?.switchRequestFocus()
        }
    }

    /**
     * If adding the widget fails, the pending note is cleared so a later widget addition does not
     * pick up a stale note.
     */
    private val onOptionsItemSelectedLambda201: () -> Unit = {
        if (!WidgetUtils.addWidget(context, WidgetUtils.getNoteWidgetCompentName())) {
            NoteAppWidgetViewModel.setNoteOfPendingAddToWidget(null)
        }
    }

    /**
     * Table menu indices map to fixed bridge calls; 7 and 8 move the page index by -1 and +1, 9
     * and 10 get the line at offsets -1 and +1, and unknown indices are only logged.
     */
    private val onCreateViewLambda50: (Int) -> Unit = { index ->
        when (index) {
            8 -> webViewContainer?.setPageIndex(1, null)
            9 -> webViewContainer?.getLineAt(-1, null)
            0 -> webViewContainer?.getHeight(null)
            1 -> webViewContainer?.getSelectionStart(null)
            2 -> webViewContainer?.getWidth(null)
            3 -> webViewContainer?.getAlignState(null)
            4 -> webViewContainer?.setValueDefault()
            5 -> webViewContainer?.focusElementDefault()
            6 -> webViewContainer?.pasteContent(handlePasteInner(true), null)
            7 -> webViewContainer?.setPageIndex(-1, null)
            10 -> webViewContainer?.getLineAt(1, null)
            11 -> {
                doShareTableToPicture()
            }
            else -> {
                NoteLoggers.basic.log(5, "WVNoteViewEditFragment", "setOnTableMenuClickListener: unknown id")
            }
        }
    }

    private val onCreateViewLambda51: () -> Unit = {
        webViewContainer?.getDocumentState(null)
    }

    internal val onCreateViewLambda52: (MotionEvent) -> Unit = {
        skinWindow?.onScreenTouchEvent(it)
    }

    /**
     * The copy dialog is closed only once plugin downloading has stopped.
     */
    internal val onCreateViewLambda53: (Boolean) -> Unit = { downloading ->
        NoteLoggers.basic.log(3, "WVNoteViewEditFragment", "isPaintPluginDownloading: $downloading")
        if (pluginCopyDialog != null && pluginCopyDialog?.isShowing == true && !downloading) {
            pluginCopyDialog?.dismiss()
        }
    }

    /**
     * Abandoning an AI rewrite returns to edit mode, restores the views, and keeps the editor
     * hidden until the adapter refresh has run.
     */
    private val onDialogClickNegativeLambda538 = Runnable {
        mViewModel.mCurrentUiMode.enterEditMode(
            richEditor = mRichEditor,
            reason = "ai_rewrite_abandon"
        )
        mOnEditCompleteListener?.invoke(true)
        restoreViewStatus()
        mAdapter?.notifyDataSetChangedBeforeHideTitleAndShowSoftInput(onDialogClickNegativeLambda538Lambda537)
    }

    private val onDialogClickNegativeLambda538Lambda537: () -> Unit = {
        mRichEditor?.visibility = View.VISIBLE
    }

    /**
     * In two-pane mode the host is notified through the callback with no fragment; in single-pane
     * mode the Activity simply closes.
     */
    private val onDialogClickPositiveLambda531Lambda530: (String) -> Unit = { guid ->
        if (twoPane) {
            recycledCallBack?.invoke(guid, null, false)
        } else {
            activity?.finish()
        }
    }

    /**
     * In single-pane mode the list is told that its data changed and given the recycle time, so it
     * can refresh after the note moves to the recycle bin.
     */
    private val onDialogClickPositiveLambda534Lambda533: (FragmentActivity, String) -> Unit = { activity, guid ->
        if (twoPane) {
            recycledCallBack?.invoke(guid, this, false)
        } else {
            val intent = Intent().apply {
                putExtra("out_list_data_changed", true)
                putExtra("recycle_time", mViewModel.mRichData?.recycleTime)
            }
            activity.setResult(Activity.RESULT_OK, intent)
            if (activity is NoteViewRichEditActivity) {
                activity.finish()
            }
        }
    }

    @MainThread
    internal fun onPaintLoadSuccess(paintView: CoverPaintView, newPaintRect: Rect?, paintInfo: PaintInfo?) {
        paintView.run {
            newPaintPresenter?.isLoadCurrentPaint = false
            // Read before updatePaintRectAndScale for the same reason as on insert: the rect and
            // scrollY belong to the old scale.
            val oldScale = scaleUtils.currentScaleValue
            updatePaintRectAndScale(paintView, newPaintRect)
            val recyclerViewScrollY = (mRichRecyclerView as WebView).scrollY
            newPaintPresenter?.lastRectTopDistance =
                ((newPaintRect?.top ?: 0) + recyclerViewScrollY).toFloat() / oldScale

            NoteLoggers.untitledLogger.log(
                Log.DEBUG, "WVNoteViewEditFragment", "onPaintLoadSuccess newPaintRect=${newPaintRect?.top}," +
                        " scrollY=$recyclerViewScrollY"
            )
            mViewModel.mCurrentUiMode.enterOverlayMode()
            FocusInfoLogger.hideSoftInput(activity, activity?.window?.decorView)
            visibility = View.VISIBLE
            // Alpha returns to 1 only after the script for the attachment has been sent, 150 ms
            // after the view becomes visible.
            postDelayed({
                lastEditingAttachId = paintInfo?.attachId
                webViewContainer?.evaluateScriptString(paintInfo?.attachId, null)
                paintView.setAlpha(1f)
            }, 250 - 100)
            enablePaintUndoManager(true)
            // A freshly inserted paint is always marked empty, but a loaded one is empty only if
            // the presenter reports the cover paint as empty.
            newPaintPresenter?.paintEmptyRightNow = newPaintPresenter?.isCoverPaintEmpty == true
            correctPaintHandleAndScrollY(paintView, newPaintRect, paintInfo)
        }
    }

    internal fun onSpeechClicked(isViewMode: Boolean) {
        newPaintPresenter?.isSpeechFromViewMode = isViewMode
        isShowSpeechDialog = true
        SpeechStatisticsUtils.setRedNoteSpeechClickIcon(context)
        // The flag is cleared only in the notification callback. The checkSpeechPermission branch
        // leaves it set here.
        isCheckingPermissions = true
        if (SpeechAgentFactory.hasAgentTypeTwo()) {
            checkSpeechPermission()
        } else {
            alarmHelper.checkNotificationPermissions(permissionManager, context, object : CheckPermissionHelper.RequestResultCallback {
                override fun onEnd(granted: Boolean) {
                    isCheckingPermissions = false
                    // The speech dialog is shown whether or not the permission was granted.
                    showSpeechDialog()
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onSpeechClicked checkNotificationPermissions :$granted")
                }
            })
        }
    }

    private fun createUiModeCallback(webView: WVNoteViewEditFragment): (Int, Boolean?, Boolean) -> Unit {
        val uiModeCallback: (Int, Boolean?, Boolean) -> Unit = { mode, isCorrect, isToolbar ->
            NoteLoggers.untitledLogger.info(
                "WVNoteViewEditFragment",
                "uiModeCallback mode:$mode,isCorrect:$isCorrect,isToolbar:" +
                    "$isToolbar, preUiMode: ${webView.preUiMode}"
            )
            val isOverlayMode = mode == 2
            // 重置当前弹出的富文本面板
            if (webView.preUiMode == 3 && mode != 3) {
                webView.richTextToolPanel?.dismissPopups()
            }

            if (!isOverlayMode) {
                webView.mPaintView?.post {
                    webView.popToolKit?.dismiss()
                }
            }
            webView.mRichEditor?.wvScrollbarView?.setOverlayMode(isOverlayMode)

            val isShowSearched = webView.sharedViewModel.isSearch.value == true
            if (mode == 1 && webView.isInMultiWindowMode() && !isShowSearched) {
                FocusInfoLogger.hideSoftInput(webView.activity, webView.activity?.window?.decorView)
            }
            if ((webView.uiCallBack || mode == 2)) {
                webView.updateScaleAndWebViewWidth(false, mode)
            }
            webView.uiCallBack = true
            webView.updateIsCallDetail()
            if (webView.isRecycledNote && webView.activity !is QuickNoteViewRichEditActivity) {
                webView.mRichEditor?.mToolbar?.onModeChanged(
                    6
                )
            } else {
                if (isToolbar) {
                    webView.mRichEditor?.mToolbar?.onModeChanged(mode)
                }
            }
            if (webView.preUiMode == 2 && mode != 2) { // 退出浮动态的时候，需要保存画笔。
                // Leaving overlay mode (2) with a stroke still being edited must save it first;
                // only then is the web side told the new mode, so the pending paint is not lost.
                val paintInfo = webView.editingPaintInfo
                if (paintInfo != null) {
                    NoteLoggers.untitledLogger.log(
                        3,
                        "WVNoteViewEditFragment",
                        "exit overlaytMode from:" +
                            "$mode, need save paint, paintInfo:$paintInfo " +
                            ",onPausing:${webView.onPausing}"
                    )
                    webView.saveAndLoadNewPaint(
                        null,
                        false,
                        false,
                        webView.onPausing && !webView.externalHelper.isProcessing(),
                        {
                            // Only a switch into edit mode (3) needs the delayed follow-up; for
                            // other targets the save callback does nothing, so the web side is not
                            // sent this mode from this path.
                            if (mode == 3) {
                                // The 200 ms delay lets the save finish before the mode is pushed
                                // and focus is requested again.
                                webView.mEditFrame?.postDelayed({
                                    webView.webViewContainer?.updateUiMode(mode, null)
                                    if (mode == 3) {
                                        webView.mAdapter?.requestFocused()
                                    }
                                }, 200)
                            }
                        }
                    )
                } else {
                    webView.mPaintView?.visibility = View.INVISIBLE
                    webView.webViewContainer?.updateUiMode(mode, null)
                }
            } else {
                webView.webViewContainer?.updateUiMode(mode, null)
            }
            if (webView.preUiMode != 2 && webView.isHideReUndoBtn() && mode == 1) {
                webView.mToolBar?.post {
                    ToolbarMenuItemHelper.updateRedoUndoVisible(false, false, webView)
                }
            }
            ToolbarMenuItemHelper.updateShareButtonStatus(
                webView,
                webView.mViewModel.mCurrentUiMode.isViewMode
            )

            webView.updateToolbarSpecialState(webView.selectionInfo)

            webView.changeRichMenuIcon(false)

            if (mode != 2) {
                webView.skinWindow?.hideSkinWindow()
            }

            when (mode) {
                1 -> {
                    webView.updateScrollbarViewMode()
                    if (!webView.isInLargeThirdSearchOrEditMode() &&
                        webView.sharedViewModel.isSearch.value != true
                    ) {
                        // On newer builds the system proxy blocks the soft keyboard; older builds
                        // use the fragment's own switch. Both are skipped during search or the
                        // large third-party search/edit mode.
                        if (OplusBuildProxy.isVersionAtLeast37()) {
                            OplusInputMethodManagerProxy.setShowSoftInputEnabled(false)
                        } else {
                            webView.disableShowSoftInput()
                        }
                    }
                    webView.clearFlagThird()
                    // Preview is turned off at once if the doodle presenter is ready, then again
                    // after layout, when the paint view is sure to be attached.
                    if (webView.mCoverDoodlePresenter?.initialized == true) {
                        webView.mPaintView?.setPreview(false)
                    }
                    webView.mPaintView?.post(Runnable {
                        webView.mPaintView?.setPreview(false)
                        webView.mViewModel.setPreviewStatus(true)
                        webView.mPaintView?.showCanvasBounds(false)
                    })
                    if (!isShowSearched) {
                        webView.mRichEditor?.mToolbar?.resetState()
                    }

                    webView.mOnEditCompleteListener?.invoke(false)

                    // A drop location saved earlier becomes a collapsed caret (start equals end)
                    // once, then is reset to -1, which means no pending drop.
                    if (webView.focusPosOnDrop != -1) {
                        webView.webViewContainer?.setSelection(
                            webView.focusPosOnDrop,
                            webView.focusPosOnDrop,
                            null
                        )
                        webView.focusPosOnDrop = -1
                    }
                    webView.mAdapter?.clearCursorVisible()
                    webView.mRichEditor?.forceUpdateHeight(false)

                    if (!webView.mViewModel.isKeyBoardAct) {
                        webView.checkShowCallContentTips()
                    }
                    webView.showOrHideRichMenu()
                    webView.safeRemoveAncherView()
                    webView.richTextToolPanel?.dismissPopups()

                    if (webView.popToolKit?.isShowing() == true) {
                        webView.popToolKit?.dismiss()
                    }
                }
                2 -> {
                    webView.updateScrollBarVisibility(false)
                    webView.mRichEditor?.wvScrollbarView?.apply {
                        NoteLoggers.untitledLogger.log(
                            3,
                            "WVNoteViewEditFragment",
                            "onViewCreated: isDraggingScrollBar = ${this.getScrollBar()?.isDragging()}"
                        )
                        // If the scrollbar is mid-drag when overlay mode begins, a synthetic
                        // ACTION_CANCEL ends the drag so the scrollbar does not stay stuck. The
                        // event is recycled right after use.
                        if (this.getScrollBar()?.isDragging() == true) {
                            val cancelEvent = MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_CANCEL,
                                0f,
                                0f,
                                0
                            )
                            this.getScrollBar()?.onTouch(cancelEvent)
                            cancelEvent.recycle()
                        }
                    }
                    webView.initPaintIfNeed(null)

                    // The scrollbar's bottom is raised by the toolkit height so the overlay
                    // toolkit does not cover it.
                    webView.mRichEditor?.wvScrollbarView?.updateBottomMargin(
                        webView.resources.getDimensionPixelSize(
                            R.dimen.bg_toolkit_height
                        )
                    )

                    webView.mBubbleTipManager.dismiss()

                    // The two flags are always opposite: on the large top tool layout the first is
                    // true and the second false, otherwise the reverse.
                    ToolbarMenuItemHelper.updateRedoUndoVisible(
                        ToolbarMenuItemHelper.isLargeTopTool(
                            webView.activity,
                            webView.twoPane,
                            webView.getWebFragmentWidth()
                        ),
                        !ToolbarMenuItemHelper.isLargeTopTool(
                            webView.activity,
                            webView.twoPane,
                            webView.getWebFragmentWidth()
                        ),
                        webView
                    )

                    webView.mCoverDoodlePresenter?.let {
                        if (it.isOutOfCanvas()) it.showReturnButton()
                    }

                    // The paint view, doodle presenter and ink helper all take the current window
                    // background colour so the canvas blends with the theme.
                    webView.mPaintView?.post(Runnable {
                        webView.mPaintView?.let { paintView ->
                            val bg = ThemeUtils.getWindowBackgroundColor(webView.requireActivity())
                            paintView.setBackgroundColor(bg)
                            webView.mCoverDoodlePresenter?.setBackGroundColor(bg)
                            DoodleNoteTrans2InkHelper.updateBackgroundColor(bg)
                            DoodleNoteTrans2InkHelper.updateMarginTopAndBottom()
                        }
                    })

                    webView.mAdapter?.clearFocused()

                    // Content height is in CSS pixels, so it is scaled by density, for example
                    // 1000 × 3.0 = 3000 px, plus the toolbar's lastModeType. Both non-null
                    // assertions throw if the web view or absToolbar is missing.
                    val tempContentHeight =
                        (webView.mRichRecyclerView!!.contentHeight * UiHelper.getDensity() +
                            webView.mRichEditor?.absToolbar?.lastModeType!!).toInt()

                    NoteLoggers.untitledLogger.log(
                        3,
                        "WVNoteViewEditFragment",
                        "UiMode.OverlayMode: updateRawHeight=$tempContentHeight"
                    )

                    // The web view height is updated after 300 ms, once the overlay layout has
                    // settled.
                    webView.mRichEditor?.postDelayed({ webView.updateWebViewHeight() }, 300)

                    // In two-pane mode inside MainActivity the toolkit is shown right away, then
                    // shown again after layout if it is still visible. The re-show is skipped
                    // while the keyboard is up. The last argument is 0 in landscape and 1
                    // otherwise.
                    if (webView.twoPane) {
                        if (webView.activity is MainActivity) {
                            val bottomOffset = webView.getBottomOffset()
                            if (webView.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                webView.popToolKit?.show(bottomOffset, false, 0)
                            } else {
                                webView.popToolKit?.show(bottomOffset, false, 1)
                            }
                        }
                        webView.mRichEditor?.post {
                            webView.popToolKit?.apply {
                                val isKeyBoardActivated = webView.mViewModel.isKeyBoardAct
                                if (isKeyBoardActivated) {
                                    return@post
                                }
                                if (isShowing()) {
                                    val bottomOffset = webView.getBottomOffset()
                                    if (webView.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                        show(bottomOffset, false, 0)
                                    } else {
                                        show(bottomOffset, false, 1)
                                    }
                                }
                            }
                        }
                    } else {
                        NoteLoggers.untitledLogger.log(
                            3,
                            "WVNoteViewEditFragment",
                            "AlexK_UiMode.OverlayMode: showToolkitWindow updateRawHeight=$tempContentHeight"
                        )
                        // In single-pane mode the toolkit is shown only after layout, so
                        // bottomOffset is read once the views have been measured.
                        webView.mRichEditor?.post {
                            val bottomOffset = webView.getBottomOffset()
                            webView.popToolKit?.apply {
                                if (webView.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    show(bottomOffset, false, 0)
                                } else {
                                    show(bottomOffset, false, 1)
                                }
                            }
                        }
                    }

                    webView.mOnEditCompleteListener?.invoke(true)

                    webView.restoreViewStatus()

                    // Doodles in the cover are corrected only on portrait fold devices, after a
                    // 100 ms delay.
                    webView.mRichEditor?.postDelayed({
                        if (isPortraitFoldDevice(webView)) {
                            webView.mCoverDoodlePresenter?.correctingDoodleInCover()
                        }
                    }, 100)
                    webView.mRichEditor?.cancelScroll()

                    webView.showOrHideRichMenu()
                    webView.skinWindow?.hasClickSkinWindow = false

                    // The toolbar is hidden 380 ms later, after the other delayed steps above, if
                    // overlay mode says it should not be visible.
                    webView.mRichEditor?.postDelayed({
                        if (!webView.isToolbarVisibleWhenInOverlayMode()) {
                            webView.mRichEditor?.mToolbar?.hideToolbar()
                        }
                    }, 380)

                    // 触摸转给皮肤
                    webView.popToolKit?.setToolkitDispatchTouchEventListener { event: MotionEvent ->
                        webView.skinWindow?.onScreenTouchEvent(event)
                    }
                }
                3 -> {
                    webView.longPressType = null
                    // Edit mode lets the soft keyboard show again, undoing the block set in view
                    // mode.
                    webView.enableShowSoftInput()
                    if (OplusBuildProxy.isVersionAtLeast37()) {
                        OplusInputMethodManagerProxy.setShowSoftInputEnabled(true)
                    }
                    webView.mRichEditor?.mToolbar?.dismissPanels()
                    webView.mBubbleTipManager.dismiss()
                    NoteLoggers.untitledLogger.log(4, "WVNoteViewEditFragment", "EditMode correctingDoodleIme")
                    webView.updateLargeMenu(false)
                    webView.mPaintView?.post {
                        webView.mPaintView?.showCanvasBounds(false)
                        webView.mPaintView?.setPreview(false)
                        webView.mViewModel.setPreviewStatus(true)
                    }
                    webView.mOnEditCompleteListener?.invoke(true)
                    NoteLoggers.untitledLogger.log(
                        3,
                        "WVNoteViewEditFragment",
                        "isTouchedWebView = ${webView.isTouchedWindow}"
                    )
                    // Coming from overlay mode, focus is requested after the paint save callback
                    // instead, so it is not requested twice here.
                    if (webView.preUiMode != 2) {
                        webView.mAdapter?.requestFocused()
                    }
                    webView.restoreViewStatus()
                    webView.webSearchOperationController?.quitSearchMode()
                    webView.showOrHideRichMenu()
                    webView.popToolKit?.dismiss()
                }
            }
            webView.preUiMode = mode
        }
        return uiModeCallback
    }

    private fun exitPaintPreview() {
        mPaintView?.showCanvasBounds(true)
        mPaintView?.setPreview(false)
        mViewModel.setPreviewStatus(false)
        mCoverDoodlePresenter?.updateWebContentHeightWithPaintCanvasHeight()
    }

    private fun refreshRichToolbar() {
        mRichEditor?.mToolbar?.refreshToolbarState()
    }

    private fun onViewCreatedSetPaperClickListener() {
        setOnPaperClickListener()
    }

    private fun onViewCreatedShowToolkitWindow() {
        showToolkitWindow()
    }

    private fun onBubbleTipsVisibilityChanged(visible: Boolean) {
        // Nothing is done unless a tip is showing; the anchor is hidden and the references cleared
        // so the same tip is not reused.
        if (!visible && mBubbleTipManager.isShowing) {
            val bubbleTipManager = mBubbleTipManager
            bubbleTipManager.toolTips?.dismiss()
            bubbleTipManager.anchorView?.visibility = View.INVISIBLE
            bubbleTipManager.anchorView = null
            bubbleTipManager.currentTip = null
        }
    }

    private fun onEncryptStateChanged(state: Int?) {
        activity?.let {
            WindowSecureHelper.setScreenshotEnabled(
                it,
                state == 1 || !noteBookViewModel.isCurrentDetailFolderEncrypted()
            )
        }
    }

    private fun onBackgroundHeightChanged(backGround: LinearLayout) {
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "backGroundHeightChangeListener")
        // Posting waits for the new layout height before the manual skin is redrawn.
        backGround.post { updateManualSkinBackground(backGround) }
    }

    private fun updateManualSkinBackground(layout: LinearLayout) {
        val skinId = mViewModel.mRichData?.metadata?.skinId
        if (skinId != null && SkinData.isManualSkin(skinId)) {
            SkinManager.changeManualSkinType(
                viewLifecycleOwner,
                LayoutInflater.from(context),
                SkinData.getManualSkinType(skinId),
                layout,
                -mRectScrollY,
                false,
                isShowPadding = UiHelper.isDevicePad()
            )
        }
    }

    private fun onRectScrollYChanged(scrollY: Float) {
        mRectScrollY = scrollY
    }

    private fun onGlobalLayoutChanged() {
        NoteLoggers.untitledLogger.i("WVNoteViewEditFragment", "onGlobalListener")
        mCoverDoodlePresenter?.let {
            // The IME correction can be skipped, but the skin view is still corrected every time.
            if (!ImeStateHelper.shouldSkipImeCorrection(this)) {
                it.correctingDoodleIme()
            }
            correctingSkinView(it)
        }
    }

    private fun onMenuLockStateChanged(isLocked: Boolean) {
        val isAigcBusy = sharedViewModel.currentNoteAigcState != AIGCState.STATE_IDLE
        // One combined flag drives every large image menu item, so any of lock, speech dialog,
        // busy AIGC or completed summary disables all of them.
        val enabled = !isLocked && !isShowSpeechDialog && !isAigcBusy && !isSummaryNoteCompleted()
        ToolbarMenuItemHelper.updateLargeImgMenuEnabled(this, enabled, enabled, enabled, enabled, enabled)
        context?.let { richTextToolPanelViewModel.updateToolPanel(it) }
    }

    private fun onViewCreatedInitiateToolbar() {
        initiateToolbar()
    }

    private fun onViewCreatedUpdateZoomState() {
        getMuitAndZoomState()
    }

    /**
     * A parse failure is logged and returns an empty list; a null JSON string also ends as an
     * empty list instead of null.
     */
    private fun parseAttachIdList(json: String?): List<String> {
        return runCatching {
            val listType = object : TypeToken<List<String>>() {}.type
            val list: List<String> = Gson().fromJson<List<String>>(json, listType)
            list
        }.onFailure { e ->
            NoteLoggers.untitledLogger
                .d("WVNoteViewEditFragment", "parseAttachIdList error:" + e.message)
        }.getOrNull() ?: emptyList()
    }

    /**
     * 解析坐标 JSON 字符串，并转换为相对于屏幕的绝对位置。
     *
     * 该方法负责计算图片在屏幕上的真实显示矩形（Rect）。
     */
    fun parseRectFromJson(rectJson: String): Rect {
        // 获取 WebView 在屏幕上的位置，用于计算相对坐标到绝对坐标的偏移
        val location = IntArray(2)
        // If the WebView is null, the location stays (0, 0) and the rect is computed without a
        // screen offset.
        this.mRichRecyclerView?.getLocationOnScreen(location)

        // 调用辅助方法进行具体的数学计算
        val imageRect = calculateRealImageDisplayRect(rectJson, location[0], location[1])

        return imageRect
    }

    internal open fun pasteImageFromClipboardOrFallback(eventX: Float, eventY: Float) {
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "PASTE.tryClipboardImage")
        val clipboard = this.context?.getSystemService("clipboard") as? ClipboardManager
        val clipData = clipboard?.primaryClip
        // Any exception while reading the clip items becomes a null uri, which falls through to
        // the plain paste below.
        val uri = runCatching {
            val count = clipData?.itemCount ?: 0
            var found: Uri? = null
            for (i in 0 until count) {
                val item = clipData?.getItemAt(i)
                // The first item carrying a uri, taken directly or from its intent data, wins;
                // later items are ignored.
                found = item?.uri ?: item?.intent?.data
                if (found != null) break
            }
            found
        }.getOrNull()

        when {
            uri != null -> {
                // Resolving the media info is done on the IO dispatcher; only the fallback paste
                // is moved back to Main.
                lifecycleScope.launch(Dispatchers.IO) {
                    val info = MediaFileUtils.queryMediaFileInfo(this@WVNoteViewEditFragment.context, uri)
                    // Only an image mime type goes through the drag image path; any other file, or
                    // a failed lookup, is pasted at the touch point instead.
                    if (info != null && info.mimeType.startsWith("image/")) {
                        NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "PASTE.delegateToDragHandler uri=$uri")
                        // The event coordinates are passed on so the image is placed where the
                        // paste was triggered.
                        val handler = DragImageResultHandler(this@WVNoteViewEditFragment, PointF(eventX, eventY))
                        handler.handleResult(info, false, true, true)
                    } else {
                        withContext(Dispatchers.Main) {
                            mPaintView?.pasteInLocation(eventX, eventY)
                        }
                    }
                }
            }
            else -> mPaintView?.pasteInLocation(eventX, eventY)
        }
    }

    private fun performFeedback(progress: Int, max: Int, min: Int, isDragging: Boolean) {
        // The linear motor path is taken only when both flags are set; otherwise, or if it returns
        // false, view haptics are used.
        if (mHasMotorVibrator && mEnableAdaptiveVibrator) {
            if (performAdaptiveFeedback(progress, max, min, isDragging)) {
                return
            }
        }
        // Interior steps give feedback only while dragging; reaching max or min always gives
        // feedback, even for a programmatic change.
        if (progress != max && progress != min) {
            lifecycleScope.launch(Dispatchers.IO) {
                if (isDragging) {
                    mRichRecyclerView?.performHapticFeedback(306, 0)
                }
            }
        } else {
            mRichRecyclerView?.performHapticFeedback(306, 0)
        }
    }

    private fun performAdaptiveFeedback(progress: Int, max: Int, min: Int, isDragging: Boolean): Boolean {
        // The vibrator proxy is created on first use
        if (mLinearMotorVibrator == null) {
            mLinearMotorVibrator = this.context?.let { LinearmotorVibratorProxy(it) }
            mHasMotorVibrator = mLinearMotorVibrator?.hasLinearMotorVibrator() ?: false
        }
        // With no context the proxy stays null and false is returned, so performFeedback uses the
        // view haptic path.
        val vibrator = mLinearMotorVibrator ?: return false
        // Only progress equal to max counts as an endpoint here; a minimum that is not zero falls
        // into the drag branch, unlike the min check in performFeedback.
        if (progress != max && progress != 0) {
            lifecycleScope.launch(Dispatchers.IO) {
                if (isDragging) {
                    // The strength is scaled over the span max - min, so progress 30 with min 10
                    // and max 110 passes 20 out of 100.
                    mLinearMotorVibrator?.setLinearMotorVibratorStrength(154, progress - min, max - min, 800, 1200)
                }
            }
            // An interior step reports success even when not dragging and nothing vibrates, so
            // performFeedback never adds a haptic tick for that step.
            return true
        }
        vibrator.setLinearMotorVibratorStrength(154, progress - min, max - min, 800, 1200)
        return true
    }

    fun pickFileOnFileManager() {
        insertAttachmentChecking {
            externalHelper.doFileManagerInsert()
        }
    }

    fun pickPhoto() {
        val toolbar = this.mRichEditor?.mToolbar
        // When the toolbar is in mode 7 and the check passes, it is switched to mode 1 before the
        // picker opens.
        if (toolbar != null && toolbar.getCurrentMode() == 7 && com.heytap.cloud.sdk.base.SdkUtils.isViewMode2(this)) {
            this.mRichEditor?.mToolbar?.onModeChanged(1)
        }
        insertAttachmentChecking {
            externalHelper.doPickPhoto()
            StatisticsUtils.setEventInsertPicture(MyApplication.appContext, 1)
        }
    }

    fun proceedWithAIPaint(rectF: RectF, bitmap: Bitmap, bitmapPath: String, function: Int) {
        // The rect is sent as x, y, width, height, so a rect from (10, 20) to (110, 70) becomes
        // width 100 and height 50.
        val rectJson = JsonObject().apply {
            addProperty("x", rectF.left)
            addProperty("y", rectF.top)
            addProperty("width", rectF.width())
            addProperty("height", rectF.height())
        }
        val extra = Bundle().apply {
            putInt("subScene", 2)
            putInt("function", function)
        }
        val rectString = rectJson.toString()
        val location = IntArray(2)
        this.mRichRecyclerView?.getLocationOnScreen(location)
        // In free form mode the left bound is 0 instead of the WebView's screen x.
        val leftBound = if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(this.activity)) 0 else location[0]
        // The top bound is the toolbar height, or 0 when the toolbar is not set.
        val topBound = mToolBarLayout?.height ?: 0
        startAIExtra(bitmap, rectString, leftBound, topBound, false, 4, bitmapPath, true, extra)
    }

    /**
     * Packs everything the share screen needs to redraw the note background and layout; keys must
     * match what the receiving screen reads.
     */
    internal fun putIntentParaForShare(intent: Intent, captureCount: Int, coverPaths: ArrayList<String?>?) {
        intent.putExtra("guid", mViewModel.mGUID)
        intent.putExtra("itemCount", captureCount)
        intent.putExtra("skinID", mViewModel.mRichData?.metadata?.skinId)
        intent.putExtra("coverPicUrl", mViewModel.mRichData?.coverPictureAttachment?.absolutePath(requireContext()))
        intent.putExtra("keyLogoColor", mSkinTimeColor)
        intent.putStringArrayListExtra("coverPicUrlList", coverPaths)
        val marginLayoutParams = mRichEditor?.layoutParams as ViewGroup.MarginLayoutParams
        // paddingTop is a non-null Int, so the elvis fallback to topMargin is never taken; the
        // cast on the line above still throws if mRichEditor is null or its layout params are not
        // MarginLayoutParams.
        intent.putExtra("topPadding", mRichEditor?.paddingTop ?: marginLayoutParams.topMargin)
        intent.putExtra("infoDarkMode", DarkModeUtil.isDarkMode(context))
        intent.putExtra("isTextDark", mIsTextDark)
        intent.putExtra("key_background_width", mRichRecyclerView?.getMeasuredWidth())
        intent.putExtra("key_title_height", titleLineHeight)
        intent.putExtra("key_line_height", contentLineHeight)
        // True for both a null title and an empty title text.
        intent.putExtra("key_is_empty_title", mViewModel.mRichData?.title?.text.isNullOrEmpty())
        intent.putExtra("key_first_content_padding_top", firstContentPaddingTop)
        // Always false here, whatever the note's last item actually is.
        intent.putExtra("key_end_is_picture", false)
        intent.putExtra("twopane", twoPane)
    }

    /**
     * displayWidth and displayHeight are passed through unchanged so the crop screen matches the
     * on-screen size of the image.
     */
    private fun processCropWithDimensions(attachId: String, noteId: String, displayWidth: Int, displayHeight: Int) {
        NoteLoggers.DEFAULT.log(3, TAG, "crop_paint_tag processCropWithDimensions 开始: attachId=$attachId, noteId=$noteId, displayWidth=$displayWidth, displayHeight=$displayHeight")
        
        try {
            // 1. 检查ViewModel状态
            val richData = mViewModel.mRichData
            val hasRichData = richData != null
            val webItemsCount = richData?.webItems?.size
            NoteLoggers.DEFAULT.log(3, TAG, "crop_paint_tag processCropWithDimensions richData=$hasRichData, webItems数量=$webItemsCount")
            
            // 2. 获取附件信息
            val attach = richData?.webItems?.find { it.attachment?.attachmentId == attachId }?.attachment
            if (attach == null) {
                NoteLoggers.DEFAULT.e(TAG, "crop_paint_tag processCropWithDimensions 附件未找到: attachId=$attachId")
                return
            }
            
            NoteLoggers.DEFAULT.log(3, TAG, "crop_paint_tag processCropWithDimensions 找到附件: type=${attach.type}, attachmentId=${attach.attachmentId}")
            
            when (attach.type) {
                // Only image attachments (type 0) carry an associated doodle; every other type is
                // logged and ignored.
                0 -> { // 图片附件
                    NoteLoggers.DEFAULT.log(3, TAG, "crop_paint_tag processCropWithDimensions 处理图片附件")
                    
                    // 查找关联的涂鸦
                    val paintAssociated = richData?.findSubAttachment(attachId, 1)
                    NoteLoggers.DEFAULT.log(3, TAG, "crop_paint_tag processCropWithDimensions 查找关联涂鸦: paintAttachmentId=${paintAssociated?.attachmentId}")
                    
                    if (paintAssociated != null) {
                        val dataPath = paintAssociated.absolutePath(requireContext())
                        val imagePath = attach.absolutePath(requireContext())
                        
                        NoteLoggers.DEFAULT.log(3, TAG, "crop_paint_tag processCropWithDimensions 涂鸦数据路径: $dataPath")
                        NoteLoggers.DEFAULT.log(3, TAG, "crop_paint_tag processCropWithDimensions 涂鸦图片路径: $imagePath")
                        NoteLoggers.DEFAULT.log(3, TAG, "crop_paint_tag processCropWithDimensions 显示尺寸: ${displayWidth}x$displayHeight")
                        
                        // 3. 获取当前皮肤信息
                        val paintSkinList = paintAssociated.extra?.paintInfo?.backgroundType 
                            ?: editingPaintInfo?.backgroundType
                            ?: mPaintView?.paintEditBgType
                            ?: "empty"
                        
                        NoteLoggers.DEFAULT.log(3, TAG, "crop_paint_tag processCropWithDimensions 涂鸦皮肤类型: $paintSkinList, skinScale: $skinScale")
                        
                        // 4. 启动CropActivity
                        NoteLoggers.DEFAULT.log(3, TAG, "crop_paint_tag processCropWithDimensions 准备启动CropActivity: paintAttachId=${paintAssociated.attachmentId}, noteId=$noteId")
                        // Request code 1001 is what identifies this crop result when it comes back
                        // to the fragment.
                        CropActivity.startWithPaintDataAndSkin(
                            this,
                            attachId = paintAssociated.attachmentId,
                            noteId = noteId,
                            paintDataPath = dataPath,
                            paintImagePath = imagePath,
                            paintSkinType = paintSkinList,
                            requestCode = 1001,
                            displayWidth = displayWidth,
                            displayHeight = displayHeight,
                            skinScale = skinScale
                        )
                        NoteLoggers.DEFAULT.log(3, TAG, "crop_paint_tag processCropWithDimensions CropActivity已启动")
                    } else {
                        NoteLoggers.DEFAULT.log(5, TAG, "crop_paint_tag processCropWithDimensions 关联涂鸦为null，无法启动裁剪")
                    }
                }
                
                else -> {
                    NoteLoggers.DEFAULT.log(5, TAG, "crop_paint_tag processCropWithDimensions 不支持的附件类型: ${attach.type}")
                }
            }
        } catch (e: Exception) {
            NoteLoggers.DEFAULT.errorWithThrowable(TAG, "crop_paint_tag processCropWithDimensions 发生异常", e)
        }
    }

    private fun realShowDialog() {
        // Menus are disabled before the dialog is shown so no menu action runs while it is open.
        setMenuIsEnable(false)
        doRealShowDialog()
    }

    private fun recoverRichNote() {
        // Without an activity there is no context to recover with, so the call is skipped
        // entirely.
        val context = activity ?: return
        mViewModel.recoverNote(
            context,
            externalHelper.isProcessing(),
            twoPane,
            { guid ->
                recycledCallBack?.invoke(guid, null, true)
                // The recover callback can arrive after the fragment is detached, so toolbar and
                // menu updates run only while it is still added.
                if (isAdded) {
                    mRichEditor?.mToolbar?.showToolbar()
                    mRichEditor?.mToolbar?.onModeChanged(1)
                    updateMenus()
                }
            },
            { folderId ->
                noteBookViewModel.updateCurrentDetailFolder(this@WVNoteViewEditFragment.context, folderId)
            }
        )
    }

    private fun registerBaiduInputShareLocalReceiver() {
        NoteLoggers.DEFAULT.log(3, TAG, "registerBaiduInoutShareLocalReceiver")
        val receiver = LocalReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("action.baiduinput.share.image")
        // With no context the receiver is still stored but never registered.
        context?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(receiver, intentFilter)
        }
        baiduInputShareLocalReceiver = receiver
    }

    private fun registerChooseNotebookListener() {
        notebookAgent
            .setFolderCreatedListener(TAG, chooseNotebookListener)
    }

    private fun registerLocalReceiver() {
        localReceiver = LocalReceiver()
        val intentFilter = IntentFilter("intent.action_save_new_paint")
        intentFilter.addAction("enter_ocr")
        intentFilter.addAction("ocr_failure")
        intentFilter.addAction("ocr_success")
        intentFilter.addAction("ocr_result")
        intentFilter.addAction("ocr_select_str")
        intentFilter.addAction("ocr_clear_str")
        intentFilter.addAction("ACTION_UPDATE_UI")
        intentFilter.addAction("oplus.intent.action.SAVE_PICTURE_COMPLETE")
        intentFilter.addAction("action_edit_lrc")
        intentFilter.addAction("join_edit")
        intentFilter.addAction("insert_ocr_text")
        intentFilter.addAction("com.oplus.note.intent.action.INSERT_ATTACHMENT_TO_EDITING_NOTE")
        // requireContext throws if the fragment is not attached, so this must only be called while
        // attached.
        val localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        // localReceiver was assigned just above, so the non-null assertion cannot fail here.
        localBroadcastManager.registerReceiver(localReceiver!!, intentFilter)
    }

    private fun registerTalkbackObserver() {
        mTalkbackObserver = WVTalkbackObserver(Handler(Looper.getMainLooper()), this)
        // Observes descendants of the talkback URI as well; callbacks are posted on the main
        // looper.
        activity?.contentResolver?.registerContentObserver(mTalkBackUri, true, mTalkbackObserver!!)
    }

    @SuppressLint("WrongConstant")
    private fun registerTimeChangeReceiver() {
        // 监听时间变更
        val timeFilter = IntentFilter()
        timeFilter.addAction(Intent.ACTION_TIME_CHANGED)
        timeFilter.addAction(Intent.ACTION_DATE_CHANGED)
        timeFilter.addAction("android.intent.action.TIMEZONE_CHANGED")
        // 自定义过期广播
        timeFilter.addAction("action_rich_note_expired")
        try {
            // Registered on the application context, not the activity, and not exported, so only
            // this app's broadcasts such as the custom expiry action reach it.
            ContextCompat.registerReceiver(MyApplication.getAppContext(), mTimeChangeReceiver, timeFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        } catch (e: Exception) {
            // 注册失败时忽略
        }
    }

    private fun reloadCurrentDetailFolder() {
        val folder = noteBookViewModel.currentDetailFolder.value
        // Only embedded folders are regenerated; other folders keep the current detail folder as
        // it is.
        if (FolderFactory.isEmbedFolder(folder)) {
            val regenerateEmbedFolder = FolderFactory.regenerateEmbedFolder(context, folder)
            // When regeneration returns null the current folder is left unchanged.
            regenerateEmbedFolder?.let {
                noteBookViewModel.updateCurrentDetailFolder(context, it)
            }
        }
    }

    internal fun reloadPaintImage(paintImageId: String, paintDataId: String?) {
        NoteLoggers.DEFAULT.log(3, TAG, "reloadPaintImage")
        // Without a note guid the attachment path cannot be built, so nothing is reloaded.
        val guid = mViewModel.mRichData?.noteGuid ?: return

        // Type 0 builds an image attachment for the new paint image so its file path can be
        // resolved.
        val attachmentNew = Attachment(paintImageId, guid, 0)

        val imagePath = attachmentNew.absolutePath(MyApplication.getAppContext())
        
        // The web view is updated only when the rendered image file already exists on disk;
        // otherwise the call does nothing.
        if (FileUtil.isFileExist(imagePath)) {
            webViewContainer?.updatePaint(
                nodeId = paintImageId,
                info = PaintInfo(
                    isNewInserted = false,
                    attachId = attachmentNew.attachmentId,
                    paintId = paintDataId,
                    imagePath = attachmentNew.relativePath(),
                    needRefresh = false
                ),
                callback = null
            )
        }
    }

    private fun removeDiffVersion() {
        isHigherFeatureListVersion = false
        // Marks the content as initialised so later steps treat the note as fully editable.
        webContentInited = true
        
        // Clearing this flag lets the input method attach to the window again once the version
        // restriction is removed.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        NoteLoggers.DEFAULT.log(3, TAG, "removeDiffVersion")
        
        // Re-enables toolbar, recording and menus after the version restriction, then removes the
        // tip.
        webViewContainer?.applyBoolCallback(null, false)
        
        setToolBarVisibleButtonEnable(true)
        disableRecord(false)
        setMenuIsEnable(true)
        setRichEditMenuItemClickAble(true)
        removeDiffVersionTips()
        dealMenuImgInPadWithDiff()
    }

    /** 皮肤状态变化（重新）应用 [EditPageSkinRenderer.getEditPageContentOffset].bottom */
    private fun refreshRecycleViewSkinBottom() {
        // A null renderer or offset gives a bottom of 0.
        mRichEditor?.setRecycleViewSkinBottom(
            skinRenderer?.getEditPageContentOffset()?.bottom ?: 0
        )
    }

    private fun applyManualSkinLater(
        skinId: String,
        editPageBackground: Drawable,
    ) {
        // Run inside a delayed post, so the manual-skin runnable and background are applied after
        // the delay chosen in renderSkin.
        mChangeManualSkinRunnable?.run()
        setSkinViewBackgroundWhenSetManualSkin(skinId, editPageBackground)
    }

    private fun resetErrorTips() {
        // Error tips are re-shown only when they already exist and are visible; a hidden or absent
        // tip is left alone.
        val show = mErrorCOUIToolTips != null && mErrorCOUIToolTips!!.visibility == View.VISIBLE
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "resetErrorTips show=$show")
        if (show) {
            updateErrorTipsShow(show)
        }
    }

    fun resizeBlockImage(hasSmallImage: Boolean) {
        // The selection info is parsed as a JSON list of AttachFile; a parse failure yields null
        // and nothing is resized.
        webViewContainer?.getSelectionInfo { info: String? ->
            val result: List<AttachFile>? = try {
                Gson().fromJson(info, object : TypeToken<List<AttachFile>>() {}.type)
            } catch (e: Throwable) {
                null
            }

            if (result != null) {
                // Entries missing an attach id or type are dropped before any replacement.
                val lists = result.filter {
                    it.attachId != null && it.attachType != null
                }
                NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "resizeBlockImage hasSmallImage : $hasSmallImage, targets : $lists")
                lists.forEach { attachFile ->
                    attachFile.attachId?.let { deId ->
                        webViewContainer?.replaceText(deId, if (hasSmallImage) "size-whole" else "size-half", null)
                        context?.applicationContext?.run {
                            if (hasSmallImage) {
                                OplusTrack.onCommon(
                                    applicationContext,
                                    "2001027",
                                    "event_click_image_to_large",
                                    null
                                )
                            } else {
                                OplusTrack.onCommon(
                                    applicationContext,
                                    "2001027",
                                    "event_click_image_to_small",
                                    null
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    suspend fun resolveTouchShareBgColorForCapture(): Int? {
        // A missing or empty skin id is treated as color_skin_white.
        val skinId = mViewModel.mRichData?.metadata?.skinId?.takeIf { it.isNotEmpty() }
            ?: "color_skin_white"
        // Only pure-background skins have a single share color; other skins return null.
        if (!SkinManager.isSkinBgPure(skinId)) return null
        val isUnfolded = ResponsiveUiHelper2.isUnfolded(context)
        // The edit page is resolved in a scope built on the caller's coroutine context, so
        // cancelling the caller cancels the lookup.
        val skinPage = SkinManager.getEditPage(CoroutineScope(coroutineContext), skinId, isUnfolded)
            ?: return null
        // Zero is the default for an unparsable color and is mapped to null, so a
        // transparent-black configured color also reads as absent.
        val color = SkinManager.getIntColor(skinPage.background.contentCenterBg.color, 0)
        return color.takeIf { it != 0 }
    }

    private fun saveAndLoadNewPaint(newPaintInfo: PaintInfo?, switchEditPaint: Boolean = false, isExists: Boolean = false, noNeedSave: Boolean = false, saveEditingPaintComplete: (() -> Unit)? = null, loadNewPaintComplete: (() -> Unit)? = null) {
        val lastEditingPaintInfo: PaintInfo? = editingPaintInfo
        lifecycleScope.launch { SaveAndLoadNewPaintTask(switchEditPaint, this@WVNoteViewEditFragment, newPaintInfo).run() }
        // When there is neither an old nor a new paint, both callbacks still run, so callers can
        // rely on them being invoked on every path.
        if (lastEditingPaintInfo == null && newPaintInfo == null) {
            saveEditingPaintComplete?.invoke()
            loadNewPaintComplete?.invoke()
            NoteLoggers.instance.log(3, "WVNoteViewEditFragment", "saveAndLoadNewPaint no need")
            return
        }
        tpLog("saveAndLoadNewPaint begin new=${newPaintInfo?.attachId}, old=${lastEditingPaintInfo?.attachId}")
        NoteLoggers.instance.log(3, "WVNoteViewEditFragment", "saveAndLoadNewPaint, paintInfo:$newPaintInfo, oldPaintInfo:$lastEditingPaintInfo")
        // Reopening the paint that is already being edited is a no-op that still fires both
        // callbacks. Two null ids also compare equal here, but the case above has already returned
        // for that.
        if (lastEditingPaintInfo?.attachId == newPaintInfo?.attachId) {
            NoteLoggers.instance.log(3, "WVNoteViewEditFragment", "saveAndLoadNewPaint same")
            saveEditingPaintComplete?.invoke()
            loadNewPaintComplete?.invoke()
            return
        }
        // While the old paint is being saved and exited, undo and redo are turned off, so the
        // presenter's history cannot be used during the switch.
        if (lastEditingPaintInfo != null) {
            NoteLoggers.instance.log(3, "WVNoteViewEditFragment", "lastEditingPaintInfo != null")
            isExitAndSavingPaint = true
            newPaintPresenter?.setCanUndo(false)
            newPaintPresenter?.setCanRedo(false)
        }
        if (newPaintInfo != null) {
            PaintNoteStatisticsHelper.onNewPaintEditing(newPaintInfo)
        }
        val saveAttachId = newPaintPresenter?.savingPaintAttachId
        if (saveAttachId != null) {
            NoteLoggers.instance.log(3, "WVNoteViewEditFragment", "saveAndLoadNewPaint no need to save, newPaintSkin=${newPaintInfo?.backgroundType}")
            if (newPaintInfo != null && newPaintInfo.isNewInserted == true) {
                NoteLoggers.instance.log(3, "WVNoteViewEditFragment", "saveAndLoadNewPaint rm ${newPaintInfo.paintId}")
                webViewContainer?.setSummaryVisibleDefault(newPaintInfo.paintId)
                webViewContainer?.setStrikeDefault()
            }
            loadNewPaintComplete?.invoke()
            // Only an exit from the paint that is still being saved goes on
            if (saveAttachId == lastEditingPaintInfo?.attachId && newPaintInfo == null) {
                NoteLoggers.instance.log(3, "WVNoteViewEditFragment", "saveAndLoadNewPaint exit paint need continue")
            } else {
                return
            }
        }
        // With no rich data yet, a random guid is used for this save only.
        val newGuid: String = mViewModel.mRichData?.noteGuid ?: UUID.randomUUID().toString()
        val oldPaintInfo = if (lastEditingPaintInfo != null) {
            // An old paint with no background type takes the skin window's last web background, so
            // the save keeps the visible skin.
            if ((lastEditingPaintInfo.backgroundType).isNullOrEmpty()) {
                lastEditingPaintInfo.backgroundType = skinWindow?.lastWebBgTypeStr
            }
            lastEditingPaintInfo
        } else null
        // With noNeedSave the old paint is still dropped from editing, but savePaintInner gets
        // null in its place.
        val lastPaintInfo = if (noNeedSave) {
            NoteLoggers.instance.log(3, "WVNoteViewEditFragment", "noNeedSave")
            null
        } else oldPaintInfo
        savePaintInner(newGuid, lastPaintInfo, newPaintInfo, true, skinWindow?.hasClickSkinWindow == true, switchEditPaint) { savePaintInfo, isSaveSuccess, modifyRichN: Boolean ->
            saveEditingPaintComplete?.invoke()
            // A crop requested during the save runs once the save finishes. The saved attach id is
            // preferred over the pending one, and the flag is cleared before clickCrop so it can
            // only fire once.
            mPendingCropAfterSave?.let { pendingAttachId ->
                val finalAttachId = savePaintInfo?.attachId ?: pendingAttachId
                mPendingCropAfterSave = null
                clickCrop(finalAttachId, this)
                NoteLoggers.instance.log(3, "WVNoteViewEditFragment", "\n                    crop_paint_tag savePaintInner回调: 检测到待裁剪标志并执行完成\n                    pendingAttachId=$pendingAttachId\n                    savePaintInfo.attachId=${savePaintInfo?.attachId}\n                    finalAttachId=$finalAttachId\n                    clickCrop已调用完成\n                ".trimIndent())
            }
            // Only leaving paint mode, with no new paint, runs the fragment-level helper.
            if (newPaintInfo == null) lifecycleScope.launch { SaveAndLoadNewPaintPresenterTask(this@WVNoteViewEditFragment).run() }
            // Without a paint view, the new paint is never loaded and loadNewPaintComplete never
            // runs on this path.
            mPaintView?.let { paintView ->
                lifecycleScope.launch {
                    val lastPaintRef = Ref.ObjectRef<PaintInfo?>().apply { element = lastPaintInfo }
                    saveAndLoadNewPaintDelayed(newPaintInfo, savePaintInfo, modifyRichN, paintView, loadNewPaintComplete, lastPaintRef, newGuid, isExists)
                }
            }
        }
        // editingPaintInfo switches to the new paint right after the save starts, without waiting
        // for its callback. The old value survives only in lastEditingPaintInfo, which was
        // captured earlier.
        editingPaintInfo = newPaintInfo
        NoteLoggers.instance.log(3, "WVNoteViewEditFragment", "赋值后editingPaintInfo 1: attachId=${editingPaintInfo?.attachId}\npaintId=${editingPaintInfo?.paintId}\nimagePath=${editingPaintInfo?.imagePath}\ndataPath=${editingPaintInfo?.dataPath}\nimageWidth=${editingPaintInfo?.imageWidth}\nimageHeight=${editingPaintInfo?.imageHeight}\nbackgroundType=${editingPaintInfo?.backgroundType}\nisNewInserted=${editingPaintInfo?.isNewInserted}\naddToHistory=${editingPaintInfo?.addToHistory}\nvisibleRect=${editingPaintInfo?.visibleRect}\ntopContentInfo=${editingPaintInfo?.topContentInfo}\nbottomContentInfo=${editingPaintInfo?.bottomContentInfo}\nmixtureId=${editingPaintInfo?.mixtureId}")
        // The new paint counts as not loaded until the view helper loads it.
        editingPaintHasLoad = false
    }

    /**
     * Turns the current selection into Data entries from the rich data and saves them. Nothing
     * happens when the json cannot be parsed, when there is no rich data, or when no entry
     * resolves.
     */
    internal fun saveBlocks() {
        webViewContainer?.getSelectionInfo { blockJson: String? ->
            // Unparseable block json is ignored
            val attachFiles = runCatching {
                Gson().fromJson<List<AttachFile>>(blockJson, object : TypeToken<List<AttachFile>>() {}.type)
            }.getOrNull() ?: return@getSelectionInfo
            // Entries missing either an id or a type cannot be looked up and are dropped.
            val validFiles = attachFiles.filter { it.attachId != null && it.attachType != null }
            NoteLoggers.instance.log(3, "WVNoteViewEditFragment", "saveBlocks: $validFiles")
            val richData = mViewModel.mRichData ?: return@getSelectionInfo
            val dataList = ArrayList<Data>()
            for (file in validFiles) {
                val attachType = file.attachType
                val data = if (attachType != null) {
                    file.attachId?.let { attachId ->
                        WVDragAndDropHelper.getDataAndAttachmentType(richData, getDragViewType(attachType), attachId).first
                    }
                } else null
                if (data != null) {
                    dataList.add(data)
                }
            }
            if (dataList.isEmpty()) return@getSelectionInfo
            lifecycleScope.launch { runSaveBlocks(dataList, richData) }
        }
    }

    @Throws(IOException::class)
    private fun saveComposedBitmapToTemp(bitmap: Bitmap): String {
        val fileName = "temp_aipaint_paint_${System.currentTimeMillis()}.png"
        val cacheDir = context?.cacheDir ?: run {
            NoteLoggers.instance.error("WVNoteViewEditFragmentAiPaint", "saveComposedBitmapToTemp: cacheDir is null")
            throw IOException("Cache directory is not available")
        }
        val tempFile = File(cacheDir, fileName)
        val filePath = tempFile.absolutePath
        NoteLoggers.instance.log(3, "WVNoteViewEditFragmentAiPaint", "saveComposedBitmapToTemp: saving to $filePath")
        if (!FileUtil.saveBmpToFile(bitmap, filePath)) {
            NoteLoggers.instance.error("WVNoteViewEditFragmentAiPaint", "saveComposedBitmapToTemp: failed to save bitmap")
            throw IOException("Failed to save bitmap to temp file")
        }
        mAiPaintTempFilePath = filePath
        NoteLoggers.instance.log(3, "WVNoteViewEditFragmentAiPaint", "saveComposedBitmapToTemp: saved successfully to $filePath")
        return filePath
    }

    private fun saveEvent() {
        NoteLoggers.instance.log(3, "WVNoteViewEditFragment", "saveEvent")
        saveNoteByCompleteImageOnClick()
    }

    /**
     * Nothing is saved while a summary is running or before the web content is initialised.
     */
    internal fun saveNote(isSaveWithNode: Boolean, jumpToTwoPane: Boolean = false) {
        if (checkIsDoingSummary() || !webContentInited) return
        // Empty rich data is skipped unless the fragment is being destroyed or jumping to
        // two-pane, so an empty note is processed only on the way out.
        if (activity != null && mViewModel.mRichData.isEmpty()) {
            if (!isFragmentDestroying() && !jumpToTwoPane) {
                NoteLoggers.instance.log(3, "WVNoteViewEditFragment", "richData is Empty bug not isFinishing")
                return
            }
        }
        val isPaintChange: Boolean = newPaintPresenter?.isPaintChange ?: false
        if (twoPane) {
            NoteLoggers.instance.log(3, "WVNoteViewEditFragment", "saveNoteIfNeed on twoPane and fragment isRemoving:$isRemoving,activity.isFinishing:${activity?.isFinishing}")
            if (isFragmentDestroying()) {
                mViewModel.verifyDataForRecycle(mViewModel.contentHasTable)
            } else {
                mViewModel.verifyDataForRecycle(mViewModel.contentHasTable)
            }
        } else {
            mViewModel.verifyDataForRecycle(mViewModel.contentHasTable)
        }
        // A note that needs no save only checks sync and records a statistic with false.
        mViewModel.checkNoteState(isPaintChange) { needSaveNote, noteWithAttachments ->
            if (needSaveNote) {
                saveNoteAndDoodle(syncImmediately = true, saveWithNode = isSaveWithNode, noteWithAttachments = noteWithAttachments)
                mCoverDoodlePresenter?.doodleChanged = false
            } else {
                mViewModel.checkNeedSyncNote(context)
                setSaveStatistic(false)
            }
            // When saving was triggered by a pause and the fragment is still ready, the pause save
            // runs afterwards on the main thread.
            if (app.shared.helper.fragment.MessageBuilder.isFragmentReady(this) && this.onPausing) {
                NoteLoggers.instance.log(3, "WVNoteViewEditFragment", "onPause saveNoteByCompleteImageOnClick")
                lifecycleScope.launch(Dispatchers.Main) { saveNoteByCompleteImage() }
            }
        }
    }

    private fun saveNoteAndDoodleWithPaint(
            oldPaintInfo: PaintInfo?,
            fromParent: Boolean,
            syncImmediately: Boolean,
            isAddWidget: Boolean,
            paintInfo: PaintInfo?,
            success: Boolean,
            paintUpdated: Boolean
    ) {
        NoteLoggers.untitledLogger.log(
                3,
                "WVNoteViewEditFragment",
                "saveNoteAndDoodle, \nsuccess:$success, \npaintInfo:${paintInfo} \npaintUpdated=$paintUpdated \ntid = $paintTask"
        )
        val doAfterSave: (String?) -> Unit = { viewId ->
            onNoteSavedForDoodle(
                    viewId = viewId,
                    curPaintInfo = paintInfo,
                    oldPaintInfo = oldPaintInfo,
                    isFromParent = fromParent,
                    syncImmediately = syncImmediately,
                    isAddWidget = isAddWidget
            )
        }
        val presenter = newPaintPresenter
        // Without a presenter there is no pending save to wait for, so completion runs at once
        // with a null viewId.
        if (presenter != null) {
            presenter.waitForSaveTaskFinished { doAfterSave(it) }
        } else {
            doAfterSave(null)
        }
    }

    private fun onNoteSavedForDoodle(
        viewId: String?,
        curPaintInfo: PaintInfo?,
        oldPaintInfo: PaintInfo?,
        isFromParent: Boolean,
        syncImmediately: Boolean,
        isAddWidget: Boolean
    ) {
        NoteLoggers.untitledLogger.log(Log.WARN, "WVNoteViewEditFragment", "saveNoteAndDoodle saveNote $viewId")
        mViewModel.isSavePaintCompleted = true
        // editingPaintInfo is only replaced while a paint is being edited; when it is null it
        // stays null even if a paint was saved.
        if (editingPaintInfo != null) {
            editingPaintInfo = curPaintInfo
        }
        // A doodle counts as changed only when both attachIds are present and differ; a paint that
        // appears or disappears (one side null) is not counted as a change.
        val isDoodleChanged =
                oldPaintInfo?.attachId != curPaintInfo?.attachId && oldPaintInfo?.attachId != null && curPaintInfo?.attachId != null
        NoteLoggers.untitledLogger.log(
                3, "WVNoteViewEditFragment",
                "saveNoteAndDoodle isDoodleChanged $isDoodleChanged"
        )

        // Post-save work runs on GlobalScope so it is not cancelled when this fragment's lifecycle
        // ends mid-save.
        GlobalScope.launch {
            saveNote(
                    fromParent = isFromParent,
                    syncImmediately = syncImmediately,
                    isAddWidget = isAddWidget,
                    isDoodleChanged = isDoodleChanged
            )
        }

        if (mViewModel.savePaintDestroyPaintView) {
            NoteLoggers.untitledLogger.log(
                    3, "WVNoteViewEditFragment",
                    "onSaveCompleted onDestroy PaintView"
            )
            // The flag is cleared before the destroy is posted, so one save completion triggers at
            // most one destroy.
            mViewModel.savePaintDestroyPaintView = false
            // The paint view is a view and must be torn down on the main thread; lifecycleScope
            // drops this if the fragment is already destroyed.
            lifecycleScope.launch(Dispatchers.Main) {
                releaseSaveDestroyPaintView()
            }
        }
    }

    internal fun saveNoteByCompleteImageOnClick() {
        diableExecuteEnterEditMode()
        // In this toolbar state the canvas state is requested before leaving edit mode.
        if (mRichEditor?.mToolbar?.uiMode?.isStateNine == true) {
            webViewContainer?.getCanvasState(null)
        }
        // Edit mode is switched to view mode before saving, so the save sees the final mode; the
        // save only happens while attached to an activity.
        if (mViewModel.mCurrentUiMode.isEditMode) {
            mViewModel.mCurrentUiMode.enterViewMode()
            if (activity != null) {
                saveNoteAndDoodle(syncImmediately = false, saveWithNode = true)
                StatisticsUtils.setEventNoteComplete(MyApplication.getAppContext())
            }
        }
        if (mViewModel.mCurrentUiMode.isOverlayMode) {
            enterViewMode()
            OplusTrack.onCommon(MyApplication.getAppContext(), "2001033", "event_click_complete_paint_number", null)
            // Integer division of height by width, scaled to an estimated page count
            val pageNumber = (mPaintView?.paintHeight ?: 0) / (mPaintView?.width ?: 1) * 0.45f
            val appContext = MyApplication.getAppContext()
            val pageMap = HashMap<String, String>()
            pageMap["key_paint_page_number"] = Math.ceil(pageNumber.toDouble()).toString()
            OplusTrack.onCommon(appContext, "2001033", "event_paint_page_number", pageMap)
            mCoverDoodlePresenter?.let { presenter ->
                val heightContext = MyApplication.getAppContext()
                val noteHeight = presenter.getNoteHeight()
                val heightMap = HashMap<String, String>()
                heightMap["key_detail_page_total_height"] = noteHeight.toString()
                OplusTrack.onCommon(heightContext, "2001033", "event_detail_page_total_height", heightMap)
            }
        }
        dismissCompleteBtn()
        mOnEditCompleteListener?.invoke(false)
    }

    internal fun savePaintBackground(attachmentIdList: List<String>, backgroundType: String) {
        mViewModel.mRichData?.let { richData ->
            attachmentIdList.forEach { id  ->
                richData.findSubAttachment(id, 1)?.let {
                    // With no extra yet, a new one holding only the background type is created;
                    // when extra exists but has no paintInfo, the safe call leaves it unchanged.
                    if (it.extra == null) {
                        it.extra = CommonExtra(
                            paintInfo = PaintInfoEntity(
                                backgroundType = backgroundType
                            )
                        )
                    } else {
                        it.extra?.paintInfo?.backgroundType = backgroundType
                    }
                }
            }
        }
    }

    private fun savePaintInner(
            noteId: String,
            paintInfo: PaintInfo?,
            newPaintInfo: PaintInfo?,
            removeEmptyPaint: Boolean,
            hasClickSkinWindow: Boolean = false,
            switchEditPaint: Boolean = false,
            callback: ((PaintInfo?, Boolean, Boolean) -> Unit),
    ) {
        NoteLoggers.untitledLogger.log(
                3,
                "WVNoteViewEditFragment",
                "crop_paint_tag savePaintInner 开始: editingPaintHasLoad=$editingPaintHasLoad, newPaintPresenter=$newPaintPresenter, paintInfo=${paintInfo?.attachId}"
        )

        if (!editingPaintHasLoad) {
            // Before the editing paint has loaded, no save runs: an existing, non-newly-inserted
            // paint with no replacement is handed back unchanged, and every other case is handed
            // back the same way. The callback always sees success=false and paintUpdated=false
            // here.
            if (paintInfo != null && paintInfo.isNewInserted != true && newPaintInfo == null) {
                callback.invoke(paintInfo, false, false)
                NoteLoggers.untitledLogger.log(
                    Log.WARN,
                    "WVNoteViewEditFragment",
                    "crop_paint_tag savePaintInner fallback: keep previous paint and skip save once"
                )
                return
            } else {
                callback.invoke(paintInfo, false, false)
                NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "crop_paint_tag savePaintInner 失败: editingPaintHasLoad=false")
                return
            }
        }
        // Each save takes a fresh id from paintTask, so ids grow strictly across saves; the id is
        // taken before the presenter null check, so a save that bails out still consumes one.
        val taskId = paintTask.incrementAndGet()
        if (newPaintPresenter == null) {
            callback.invoke(null, false, false)
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "crop_paint_tag savePaintInner 失败: newPaintPresenter=null")
            return
        }
        paintInfo?.let {
            PaintNoteStatisticsHelper.onSavePaintInner(context, it, PaintNoteStatisticsHelper.getFromPage(this), noteId)
        }
        var currentPaintInfo = paintInfo
        newPaintPresenter?.saveNewPaint(
            noteId, paintInfo, removeEmptyPaint, hasClickSkinWindow, taskId, onPausing
        ) { savedPaintInfo, success ->
            currentPaintInfo = savedPaintInfo
            var paintUpdated = false
            if (success) {
                // The previous attachId is passed on only when either the saved or the incoming
                // paint is newly inserted, so the view model can link the new attachment to the
                // old one; otherwise null is passed.
                val oldId = if (savedPaintInfo?.isNewInserted == true || paintInfo?.isNewInserted == true) {
                    paintInfo?.attachId
                } else null

                // With no replacement paint the saved result is stored; with one, the incoming
                // paintInfo is stored instead of the saved result, and no old id is passed.
                if (newPaintInfo == null) {
                    mViewModel.saveAttachmentForNewPaint(
                        noteId,
                        savedPaintInfo,
                        oldId,
                        switchEditPaint,
                        !removeEmptyPaint
                    )
                } else {
                    mViewModel.saveAttachmentForNewPaint(
                        noteId,
                        paintInfo,
                        null,
                        switchEditPaint,
                        !removeEmptyPaint
                    )
                }
                paintUpdated = true
            }
            // On failure currentPaintInfo still becomes savedPaintInfo, which may be null, so the
            // callback can receive null even when a paintInfo was passed in.
            callback.invoke(currentPaintInfo, success, paintUpdated)
        }
    }

    private fun searchEvent() {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "searchEvent")

        // A search already in progress is left alone, so a repeated search event does not reset
        // it.
        if (webSearchOperationController?.isSearchMode() == true) return

        getMenuItem(R.id.menu_content_search)?.also { menuItem ->
            onOptionsItemSelected(menuItem)
            webSearchOperationController?.requestFocus()
        }
    }

    private fun setEnableForOverFlowButton(enable: Boolean) {
        var alpha = 1f
        overFlowButton?.apply {
            this.isEnabled = enable
            // The button's own alpha follows its enabled state, while the overflow icon alpha
            // follows the requested value; both end at 0.3 when disabled. 0.3 * 255 gives an icon
            // alpha of 76.
            this.alpha = if (this.isEnabled) {
                1f
            } else {
                0.3f
            }
        }
        if (!enable) {
            alpha = 0.3f
        }
        mToolBar?.overflowIcon?.alpha = (alpha * 255).toInt()
    }

    private fun setMenuIsEnableLargeImg(canLoad :Boolean) {
        ToolbarMenuItemHelper.updateLargeImgMenuEnabled(this, canLoad,canLoad,canLoad,canLoad, canLoad)
        mRichMenuImgPad?.isEnabled = canLoad
        mQuickInputMenuImgPad?.isEnabled = canLoad
    }

    private fun setMenuIsEnableState(isEnable: Boolean) {
        initNavigationClickListener(isEnable)
        val hasValidContent = hasTextOrAttachment()
        mShareBtn?.apply {
            // Sharing needs content (text, attachment or paint), a content type other than 0, and
            // no AIGC, summary or voice input running.
            isEnabled = isEnable &&
                    (hasValidContent || mViewModel.contentHasPaint) &&
                    RichDataHelper.getContentType(mViewModel.mRichData) != 0 &&
                    !this@WVNoteViewEditFragment.checkIsDoingAigc() &&
                    !this@WVNoteViewEditFragment.checkIsDoingSummary() &&
                    !this@WVNoteViewEditFragment.mViewModel.isVoiceInput
        }
        menuBuildNewNoteIcon?.isEnabled = isEnable && checkBuildNewNoteIconIsEnable()
        // While AIGC, summary or voice input runs, undo/redo and overflow stay disabled whatever
        // isEnable says.
        if (checkIsDoingAigc() || checkIsDoingSummary() || mViewModel.isVoiceInput) {
            changeReUndoEnableState(false)
            setEnableForOverFlowButton(false)
        } else {
            changeReUndoEnableState(isEnable)
            // On the higher feature list version the overflow button is always disabled.
            setEnableForOverFlowButton(!isHigherFeatureListVersion && isEnable)
        }
        changeReUndoDarkMode()
        mDeleteCompletelyBtn?.isEnabled = isEnable
        mAddQuickNote?.isEnabled = isEnable
        // The quick note button is only re-checked when enabling, because that check could turn it
        // back on while everything else is disabled.
        if (isEnable){
            updateAddQuickBtnEnable()
        }
        updateToolbarSpecialState(selectionInfo)
        val alpha = if (isEnable) {
            1f
        } else {
            0.3f
        }
        mAddQuickNote?.icon?.alpha = (alpha * 255).toInt()
        mSplitScreenHelper.updateSplitIconEnable(isEnable)
    }

    private fun setOcrModel(state: Boolean){
        val itemView: ItemView? =
            mRichEditor?.mToolbar?.toolbarView3?.findItemView(8)
        // The item at index 8 is only scaled when it really is a ScanItem; any other type is
        // ignored.
        val scanItem: ScanItem? =  if (itemView is ScanItem) itemView else null
        scanItem?.setScaleModel(state)
    }

    private fun setOnPaperClickListener() {
        mPaintView?.setOnPaperClickListener {
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "setOnPaperClickListener")
            // When no paint is being edited, toString() turns the null attachId into the text
            // "null".
            showSkinWindow(editingPaintInfo?.attachId.toString(),
                editingPaintInfo?.backgroundType ?: mPaintView?.paintEditBgType,
                NoteDetailSkinWindow.SkinWindowShowForm.OVERLAY_MODE_LONG_CLICK)
        }
    }

    private val logTag = "WVNoteViewEditFragment"

    internal fun setPaintViewAndRecyclerViewMarginBottom() {
        setPaintViewMarginBottom()
        // When the line height is above 1.0 and MessageBuilder is not enabled for this fragment,
        // only the paint view margin is updated. The web view margin is left as it is. A missing
        // container counts as 1.0, which does not skip.
        if ((webViewContainer?.lineHeight ?: 1.0f) > 1.0f && !app.core.ui.window.MessageBuilder.isEnabled(this)) {
            return
        }
        val recyclerLayoutParams = mRichRecyclerView?.layoutParams
        if (recyclerLayoutParams is ConstraintLayout.LayoutParams) {
            // Recycled notes show no toolbar, so only the navigation bar inset is reserved below
            // the content.
            if (isRecycledNote) {
                recyclerLayoutParams.bottomMargin = mNavigationBarInsetsBottom
                mRichRecyclerView?.layoutParams = recyclerLayoutParams
            } else {
                // While the aigc menu is hiding, its bar height is ignored
                val aigcToolAnimating = runCatching {
                    (mRichEditor?.mAigcBar?.menuView?.getTag(R.id.aigc_menu_hide_animating) as? Boolean) ?: false
                }.getOrDefault(false)
                // A bar that is animating out is treated as height zero, so the margin follows the
                // larger of the toolbar and the AIGC bar only while that bar stays shown.
                val aigcBarHeight = if (aigcToolAnimating) 0 else (mRichEditor?.mAigcBar?.toolbarView3?.height ?: 0)
                val toolbarHeight = mRichEditor?.mToolbar?.toolbarView3?.height ?: 0
                // For example, a 48 px inset with a 120 px toolbar and a 160 px AIGC bar gives a
                // margin of 208 px.
                val marginHeight =
                    mNavigationBarInsetsBottom + maxOf(toolbarHeight, aigcBarHeight)
                NoteLoggers.noteLogger.d(
                    logTag,
                    "setPaintViewAndRecyclerViewMarginBottom: marginHeight=$marginHeight, " +
                        "mNavigationBarInsetsBottom=$mNavigationBarInsetsBottom aigcToolAnimating=$aigcToolAnimating" +
                        " aigcToolBarHeight=$aigcBarHeight"
                )
                // In state nine the web view takes no bottom margin, so the value passed to the
                // scrollbar offset is zero too.
                val recyclerViewMinusBottomMargin =
                    if (mRichEditor?.mToolbar?.uiMode?.isStateNine == true) 0 else marginHeight
                recyclerLayoutParams.bottomMargin = recyclerViewMinusBottomMargin
                mRichRecyclerView?.layoutParams = recyclerLayoutParams
                mRichEditor?.wvScrollbarView?.updateBottomOffset(recyclerViewMinusBottomMargin)
                NoteLoggers.noteLogger.d(logTag) { "setPaintViewAndRecyclerViewMarginBottom paintPopHeight=$recyclerViewMinusBottomMargin" }
            }
        }
    }

    private fun setPaintViewMarginBottom() {
        var marginBottom = mNavigationBarInsetsBottom
        val paintViewLp = mPaintView?.layoutParams
        // For recycled notes the bottom margin is just the navigation bar inset, and the overlay
        // and toolbar rules below are skipped.
        if (isRecycledNote) {
            if (paintViewLp is ConstraintLayout.LayoutParams) {
                mRichEditor?.paintViewInitMargin = marginBottom
                paintViewLp.bottomMargin = marginBottom
                mPaintView?.layoutParams = paintViewLp
                mPaintView?.updateBottomMargin(marginBottom)
            }
            return
        }
        if (paintViewLp is ViewGroup.MarginLayoutParams) {
            // Only when the paint view's top differs from the web view's top is the top margin
            // copied from it. This keeps the overlay aligned with the content.
            mPaintView?.takeIf { it.top == mRichRecyclerView?.top!! } ?: run {
                paintViewLp.topMargin = mRichRecyclerView?.top!!
            }
            val isMainActivity = activity is MainActivity
            // In two-pane mode this is the host's bottom offset. In single-pane mode it is
            // replaced below.
            var mainPaneToolbarVisible = if (isMainActivity) getBottomOffset() else 0
            if (!twoPane) {
                mainPaneToolbarVisible =
                    if (isToolbarVisibleWhenInOverlayMode()) {
                        // The inset plus whichever is taller, the toolbar or the visible part of
                        // the AIGC bar.
                        marginBottom + mRichEditor?.mToolbar?.toolbarView3?.height!!.coerceAtLeast(
                            (mRichEditor?.mAigcBar as? AigcToolbarContent)?.visibleHeight ?: 0
                        )
                    } else {
                        mNavigationBarInsetsBottom
                    }
            }
            // In landscape full-screen table mode the margin stays at the plain inset.
            if (!isLandAllScreenTable()) {
                marginBottom = mainPaneToolbarVisible
            }
            // A large top tool in two-pane MainActivity overrides the earlier values with the
            // host's bottom offset.
            if (twoPane && isMainActivity && ToolbarMenuItemHelper.isLargeTopTool(activity, twoPane, getWebFragmentWidth())) {
                marginBottom = getBottomOffset()
            }
            // This check runs last, so a zero margin here wins over every value chosen above.
            if (shouldSetNavigationBarHeightToZero() && !isToolbarVisibleWhenInOverlayMode()) {
                marginBottom = 0
            }
            // The layout params, the editor's initial margin and the view's own bottom margin are
            // all set to the same value, so they stay in step.
            paintViewLp.bottomMargin = marginBottom
            mRichEditor?.paintViewInitMargin = marginBottom
            mPaintView?.layoutParams = paintViewLp
            mPaintView?.updateBottomMargin(marginBottom)

            NoteLoggers.noteLogger.d(logTag) { "setPaintViewAndRecyclerViewMarginBottom: marginBottom=$marginBottom" }
            // The line height counts as 1.0 when there is no container, so this forced height
            // update only runs when a container reports a value below 1.0.
            if (isInMultiWindowMode() && twoPane && (webViewContainer?.lineHeight ?: 1.0f) < 1.0f
            ) {
                mRichEditor?.forceUpdateHeight(false)
            }
        }
    }

    private fun setReminderTimeInfo(alarmTime: Long) {
        val dialog = mRemindSettingDialog ?: return
        val time = dialog.findViewById<TextView>(R.id.dialog_reminder_time_text)
        val expired = dialog.findViewById<TextView>(R.id.dialog_reminder_time_expired)
        val calendar = Calendar.getInstance()

        time?.let {
            it.text = DateFormatUtils.formatDateTime(activity, alarmTime, true)
        }
        // The expired label is shown when the current time is already past the alarm time.
        calendar.timeInMillis = alarmTime
        expired?.let {
            it.visibility = if (Calendar.getInstance().after(calendar)) View.VISIBLE else View.GONE
        }
    }

    private fun setRenderRectBoundsFromPaintView() {
        // The render rect is given in screen coordinates, shifted down by the toolbar layout's
        // height. In free-form mode no horizontal screen offset is added.
        val offsetY = mToolBarLayout?.height ?: 0
        val paintViewLocation = IntArray(2)
        mPaintView?.getLocationOnScreen(paintViewLocation)
        val offsetX =
            if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)) 0 else paintViewLocation[0]
        mPaintView?.rendRect?.let { rect ->
            AIExtractManager.updateRenderRect(
                x = rect.left.toInt() + offsetX,
                y = rect.top.toInt() + offsetY,
                width = rect.width().toInt(),
                height = rect.height().toInt()
            )
        }
    }

    fun setRichEditMenuItemClickAble(isClickAble: Boolean) {
        val tag = "WVNoteViewEditFragment"
        NoteLoggers.untitledLogger.log(3, tag, "setRichEditMenuItemClickAble isClickAble $isClickAble")
        // The checks run in priority order: enabling wins, then AIGC, then summary, then the
        // feature-list version. If none matches, the toolbar state is left unchanged.
        if (isClickAble) {
            this.mRichEditor?.mToolbar?.updateSpecialState(ToolbarState(100, true, null))
        } else if (checkIsDoingAigc()) {
            this.mRichEditor?.mToolbar?.updateSpecialState(ToolbarState(8, true, null))
        } else if (checkIsDoingSummary()) {
            // The summary state carries a lambda so the toolbar can re-check later whether the
            // summary is still running, instead of keeping this snapshot.
            this.mRichEditor?.mToolbar?.updateSpecialState(ToolbarState(7, true) { checkIsDoingSummary() })
        } else if (this.isHigherFeatureListVersion) {
            this.mRichEditor?.mToolbar?.updateSpecialState(ToolbarState(9, true, null))
        }
    }

    fun setSaveStatistic(isModify: Boolean) {
        val currentActivity = activity ?: return
        // The report is sent at most once for this fragment instance. Later calls, whatever their
        // isModify value, are ignored.
        if (!isModifyNoteStatistic) {
            isModifyNoteStatistic = true
            val intent = currentActivity.intent
            SpecifyNotebookStatistic.reportSpecifyNotebookCard(
                currentActivity,
                intent,
                isModify
            )
        }
    }

    private fun setSelected(selected: Boolean, fromSearch: Boolean) {
        if (isRecycledNote) {
            return
        }
        // This runs posted on the web view, so a call made before it is attached has no effect
        // until it is.
        mRichRecyclerView?.post {
            // Media plays from position 0 when selected from search and pauses when deselected.
            // Outside search, FFmpeg is closed unless MessageBuilder is enabled.
            if (fromSearch) {
                mRichEditor?.parseShowKeyword(selected)
                if (selected) {
                    webViewContainer?.mediaPlay(0)
                } else {
                    webViewContainer?.mediaPause()
                }
            } else if (!app.core.ui.window.MessageBuilder.isEnabled(this)) {
                mRichEditor?.closeFFMPeg()
            }
        }
    }

    /**
     * Adjusts the bottom margins of the editor and the paint view when switching between edit and view mode.
     */
    private fun updateBottomMarginOnSelected(isEditMode: Boolean, skipMarginUpdate: Boolean) {
        val toolbarHeight = mRichEditor?.getCurrentVisibleToolbar()?.toolbarView()?.height ?: 0
        val recyclerParams = mRichRecyclerView?.layoutParams
        val paintParams = mPaintView?.layoutParams
        val activity = activity
        val largeTopTool = ToolbarMenuItemHelper.isLargeTopTool(this.activity, twoPane, getWebFragmentWidth())
        var bottomOffset: Int
        val navigationHeight: Int
        if (activity is MainActivity) {
            val navigationView = activity.findViewById<COUINavigationView>(R.id.bottom_menu)
            bottomOffset = getBottomOffset()
            // The navigation padding is excluded, so only the visible menu height counts. Outside
            // MainActivity both the offset and the height are zero.
            navigationHeight = navigationView.height - navigationView.paddingBottom
        } else {
            bottomOffset = 0
            navigationHeight = 0
        }
        if (isEditMode) {
            if (popToolKit?.isShowing() == true && twoPane) {
                // While searching, an edit-mode request on the two-pane popup leaves edit mode
                // instead of moving the toolkit.
                if (sharedViewModel.isSearch.value == true) {
                    enterViewMode()
                } else {
                    popToolKit?.updateLocation(bottomOffset, isEditMode)
                }
            }
            if (!skipMarginUpdate) {
                if (!largeTopTool) {
                    // In edit mode the bottom offset is rebuilt from the navigation bar inset and
                    // the toolbar height. This replaces the value from getBottomOffset(), so the
                    // editor ends right above the edit toolbar.
                    bottomOffset = mNavigationBarInsetsBottom + toolbarHeight
                }
                val recyclerView = mRichRecyclerView
                // A zoomed editor needs a larger margin so that the visible area ends above the toolbar
                val recyclerViewMargin = if (!shared.helper.common.fragment.MessageBuilder.isScaleLocked(this) && recyclerView != null
                    && recyclerView.scaleY > 1.0 && recyclerParams is ViewGroup.MarginLayoutParams
                ) {
                    // With scaleY above 1 the content is stretched about its pivot, so part of the
                    // visible area still runs under the toolbar. The extra margin is the height
                    // lost to the scale, added to the toolbar offset. For example, with height
                    // 1000, bottomOffset 200, a current bottomMargin of 100 and scaleY 1.25:
                    // visibleHeight = 1000 - (200 - 100) = 900, then 900 - 900 / 1.25 = 180, so
                    // the margin becomes 180 + 200 = 380.
                    val visibleHeight = (recyclerView.height - (bottomOffset - recyclerParams.bottomMargin)).toFloat()
                    (visibleHeight - visibleHeight / recyclerView.scaleY).toInt() + bottomOffset
                } else {
                    bottomOffset
                }
                if (recyclerParams is ConstraintLayout.LayoutParams) {
                    if (isDevicePad && !largeTopTool) {
                        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "edit mode height:${mRichRecyclerView?.height}")
                        // On pad without the large top tool, the height grows by the bottom
                        // navigation's content height in edit mode. View mode subtracts the same
                        // amount, so the two branches must stay symmetric or the height drifts on
                        // every switch.
                        recyclerParams.height = (mRichRecyclerView?.height ?: 0) + navigationHeight
                        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "edit mode add ${recyclerParams.height}")
                    }
                    NoteLoggers.logger.log(
                        3, "WVNoteViewEditFragment",
                        "marginRecyclerParams.bottomMargin:${recyclerParams.bottomMargin}-recyclerViewMargin:$recyclerViewMargin"
                    )
                    // Layout params are only reassigned when the margin really changes, so an
                    // unchanged value does not trigger another layout pass.
                    if (recyclerParams.bottomMargin != recyclerViewMargin) {
                        recyclerParams.bottomMargin = recyclerViewMargin
                        mRichRecyclerView?.layoutParams = recyclerParams
                    }
                }
                if (paintParams is ViewGroup.MarginLayoutParams) {
                    NoteLoggers.logger.log(
                        3, "WVNoteViewEditFragment",
                        "marginParams.bottomMargin:${paintParams.bottomMargin}--marginBottom:$bottomOffset"
                    )
                    // Only the init margin is guarded by the change check. The paint view's params
                    // are always reassigned in edit mode.
                    if (paintParams.bottomMargin != bottomOffset) {
                        mRichEditor?.paintViewInitMargin = bottomOffset
                    }
                    paintParams.bottomMargin = bottomOffset
                    mPaintView?.layoutParams = paintParams
                }
            }
        } else {
            if (popToolKit?.isShowing() == true && twoPane) {
                popToolKit?.updateLocation(bottomOffset, isEditMode)
            }
            if (!skipMarginUpdate) {
                if (!largeTopTool) {
                    // In view mode the toolbar height is added on top of the navigation offset
                    // instead of replacing it.
                    bottomOffset += toolbarHeight
                }
                // While this panel type is open, the view-mode margins are left untouched. The
                // popup location above has already been updated at this point.
                if (mRichEditor?.mToolbar?.panel?.panelType == 3) {
                    return
                }
                val recyclerView = mRichRecyclerView
                // A zoomed editor needs a larger margin so that the visible area ends above the toolbar
                val recyclerViewMargin = if (!shared.helper.common.fragment.MessageBuilder.isScaleLocked(this) && recyclerView != null
                    && recyclerView.scaleY > 1.0 && recyclerParams is ViewGroup.MarginLayoutParams
                ) {
                    // This is the same zoom compensation as in edit mode, but bottomOffset here
                    // still includes the navigation offset plus the toolbar height. With scaleY at
                    // 1 or below, or when scaling is locked, the plain offset is used.
                    val visibleHeight = (recyclerView.height - (bottomOffset - recyclerParams.bottomMargin)).toFloat()
                    (visibleHeight - visibleHeight / recyclerView.scaleY).toInt() + bottomOffset
                } else {
                    bottomOffset
                }
                if (recyclerParams is ConstraintLayout.LayoutParams) {
                    if (isDevicePad && !largeTopTool) {
                        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "view mode height:${mRichRecyclerView?.height}")
                        // This undoes the height added when entering edit mode. It assumes
                        // navigationHeight has not changed since then.
                        recyclerParams.height = (mRichRecyclerView?.height ?: 0) - navigationHeight
                        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "view mode subtract ${recyclerParams.height}")
                    }
                    NoteLoggers.logger.log(
                        3, "WVNoteViewEditFragment",
                        "marginRecyclerParams.bottomMargin:${recyclerParams.bottomMargin}--recyclerViewMargin:$recyclerViewMargin"
                    )
                    if (recyclerParams.bottomMargin != recyclerViewMargin) {
                        recyclerParams.bottomMargin = recyclerViewMargin
                        mRichRecyclerView?.layoutParams = recyclerParams
                    }
                }
                if (paintParams is ViewGroup.MarginLayoutParams) {
                    if (paintParams.bottomMargin != bottomOffset) {
                        mRichEditor?.paintViewInitMargin = bottomOffset
                        paintParams.bottomMargin = bottomOffset
                        mPaintView?.layoutParams = paintParams
                    }
                }
            }
        }
    }

    private fun setSkinColorBack(
        skinId: String?,
        isColorBack: Boolean,
        topClothColor: Int,
        backgroundColor: Int,
        backClothColor: Int,
        isNeedAddNeeSkin: Boolean = false
    ) {
        if (SkinData.isManualSkin(skinId)) {
            // For a manual skin, the view state and line heights are not applied now. They are
            // stored in a runnable for later, and the latest call replaces any earlier one.
            mChangeManualSkinRunnable = Runnable {
                SkinManager.updateSkinViewState(0, mTopCloth, mBackCloth, mBackGround, topClothColor, backgroundColor, backClothColor)
                SkinFloatStore.applyTitleLineHeight(this, titleLineHeight)
                SkinFloatStore.applyContentLineHeight(this, contentLineHeight)
            }
        } else if (isColorBack) {
            SkinManager.updateSkinViewState(1, mTopCloth, mBackCloth, mBackGround, topClothColor, backgroundColor, backClothColor)
        } else {
            SkinManager.updateSkinViewState(2, mTopCloth, mBackCloth, mBackGround, topClothColor)
        }
        val from = LayoutInflater.from(context)
        val manualSkinType = SkinData.getManualSkinType(skinId)
        SkinManager.changeManualSkinType(
            this,
            from,
            manualSkinType,
            mBackGround,
            -mRectScrollY,
            false,
            isNeedAddNeeSkin = isNeedAddNeeSkin,
            isShowPadding = UiHelper.isDevicePad()
        )
    }

    internal fun setSkinCssParams(context: Context, skinId: String, editPage: Skin.EditPage) {
        // Without a CSS property manager, no skin CSS is applied.
        val cssProperty = this.cssProperty ?: return
        try {
            val skinCssParams = cssProperty.getCssParamsFromSkinEditPage(
                context,
                skinId, editPage,
                ResourceUtils.isSwitchToSystemFontFromThird()
            )
            webViewContainer?.applySkinCss(skinCssParams, null)
        } catch (e: Throwable) {
            NoteLoggers.logger.log(5, "WVNoteViewEditFragment", "setSkinCss fail:" + e.message)
            // A missing skin file falls back to the default skin and resets the stored skin. Other
            // failures are only logged, and the current skin stays.
            if (e is FileNotFoundException) {
                mSkinBoardDialog?.updateDefaultSkin()
                SkinManager.resetSkin(skinId)
            }
        }
    }

    private fun setSkinViewBackgroundIfNeed(skinId: String, bg: Drawable?) {
        // A skin that is still in the rendering list keeps its current background, so a pending
        // render is not overwritten.
        if (renderingSkins.contains(skinId)) {
            NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "renderingSkins contains skinId: $skinId, return")
            return
        } else {
            NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "renderingSkins contains skinId: $skinId, return")
            mBackGround?.background = bg
        }
    }

    private fun setSkinViewBackgroundWhenSetManualSkin(skinId: String, editPageBackground: Drawable?) {
        // The white color skin in a quick note uses the plain window background color, picked by
        // dark mode, instead of the edit page drawable. This branch does not check renderingSkins.
        if (this is WVQuickNoteViewEditFragment && "color_skin_white" == skinId) {
            val context = this.context ?: return
            val colorDrawable = if (DarkModeUtil.isDarkMode(this.context)) {
                ColorDrawable(context.resources.getColor(R.color.coui_window_background))
            } else {
                ColorDrawable(context.resources.getColor(R.color.window_background_color))
            }
            mBackGround?.background = colorDrawable
        } else {
            val context2 = this.context ?: return
            val currentBackground =
                if (SkinData.isAddManualSkin && DarkModeUtil.isDarkMode(this.context) && SkinData.isManualSkin(skinId)
                ) {
                    ColorDrawable(context2.resources.getColor(R.color.coui_window_background))
                } else editPageBackground
            setSkinViewBackgroundIfNeed(skinId, currentBackground)
        }
    }

    /**
     * Removes the speech data from the summary card for a command, or while a command card is generating.
     */
    private fun removeStreamingSpeechData(isCommand: Boolean) {
        // Speech data is only removed for a command, or while a command card is still generating.
        if (!isCommand && summaryController?.isCommandCardGenerating() != true) {
            return
        }
        summaryController?.summaryCardStateUiHelper?.removeSpeechData(mViewModel.mRichData?.webItems)
    }

    private fun setToolBarMenuDisable(enabled: Boolean) {
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "setToolBarMenuDisable enabled:$enabled")
        // 分屏禁用分享
        mShareBtn?.isEnabled = enabled && !mSplitScreenHelper.mDisableWhenSplitScreen
        menuBuildNewNoteIcon?.isEnabled = enabled && checkBuildNewNoteIconIsEnable()
        // Menu items for a recycled note are left as they are; only share and new-note icons
        // change.
        if (!this.isRecycledNote) {
            mMoveFolder?.isVisible = enabled && this.isMoveMenuVisible()
            this.mRemindBtn?.setVisible(enabled)
            this.mEncryptBtn?.setVisible(enabled)
            this.mTopNoteBtn?.setVisible(enabled)
            updateAddWidgetBtnEnabled(enabled)
            // Delete stays visible when disabled if the note has attachments and voice input is
            // not running.
            this.mDeleteNoteBtn?.setVisible(enabled || (!mViewModel.isVoiceInput && mViewModel.hasAttach))
            this.mAddWidgetBtn?.setVisible(enabled)
        }
    }

    internal fun setToolBarVisibleButtonEnable(enabled: Boolean) {
        val setToolBarUiEnable = !isHigherFeatureListVersion && enabled
        // Posted to the toolbar so that the menu items change after the pending toolbar layout, on
        // the UI thread.
        mToolBar?.post {
            setToolBarMenuDisable(enabled)
        }
        val message = "setToolBarOverFlowViewEnable $enabled calEnable $setToolBarUiEnable"
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", message)
    }

    private fun setToolBarVisibleButtonEnable(enable: Boolean, iconEnable: Boolean) {
        mShareBtn?.isEnabled = enable
        // The new-note icon needs both its own flag and checkBuildNewNoteIconIsEnable(). The other
        // buttons follow only enable.
        menuBuildNewNoteIcon?.isEnabled = iconEnable && checkBuildNewNoteIconIsEnable()
        mDeleteCompletelyBtn?.isEnabled = enable
        mRecoverBtn?.isEnabled = enable
        ToolbarMenuItemHelper.updateLargeImgMenuEnabled(this, enable, enable, enable, enable, enable)
        setEnableForOverFlowButton(enable)
        // Disabled icons are dimmed to 30% opacity: 255 × 0.3 = 76.5, which truncates to 76.
        // Enabled icons use 255.
        val alpha = if (enable) 1f else 0.3f
        mDeleteCompletelyBtn?.icon?.alpha = (255 * alpha).toInt()
        mRecoverBtn?.icon?.alpha = (255 * alpha).toInt()
    }

    private fun setVoiceIcon(voiceMenuImg: ImageView) {
        activity?.let {
            if (ToolbarMenuItemHelper.isSimplifiedOrTraditionalChinese()) {
                voiceMenuImg.setImageDrawable(
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.color_menu_ic_voice_word_selector
                    )
                )
            } else {
                voiceMenuImg.setImageDrawable(
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.color_menu_ic_voice_selector
                    )
                )
            }
        }
    }

    private fun setWindowInsetsListener() {
        // DISPATCH_MODE_STOP keeps these inset animation events from being dispatched on to child
        // views.
        val callback = object : WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP) {
            override fun onProgress(
                insets: WindowInsetsCompat,
                runningAnimations: MutableList<WindowInsetsAnimationCompat>
            ): WindowInsetsCompat {
                mCoverDoodlePresenter?.apply {
                    // While the IME is suppressed, IME progress is not forwarded. The skin view is
                    // still corrected on every frame.
                    if (!this@WVNoteViewEditFragment.isImeSuppressed()) {
                        setImeProgress()
                    }
                    correctingSkinView(this)
                }
                return insets
            }

            override fun onPrepare(animation: WindowInsetsAnimationCompat) {
                super.onPrepare(animation)
                if (!this@WVNoteViewEditFragment.isImeSuppressed()) {
                    mCoverDoodlePresenter?.setImePrepare()
                    // The keyboard-active flag is set on prepare and cleared on end, and only when
                    // the IME is not suppressed.
                    mViewModel.isKeyBoardAct = true
                }
            }

            override fun onEnd(animation: WindowInsetsAnimationCompat) {
                super.onEnd(animation)
                mCoverDoodlePresenter?.let { presenter ->
                    if (!this@WVNoteViewEditFragment.isImeSuppressed()) {
                        presenter.setImeEnd()
                        mViewModel.isKeyBoardAct = false
                    }
                    correctingSkinView(presenter)
                }
            }
        }
        // This needs mUndoBtn to be non-null. Calling it before the undo button is bound throws.
        ViewCompat.setWindowInsetsAnimationCallback(mUndoBtn!!, callback)
    }

    /**
     * 设置无缝动画所需的截图和视图
     */
    internal fun setupSeamlessAnimationForPaintEditing(
        newPaintInfo: PaintInfo,
        bundle: Bundle?,
        paintAttachment: Attachment?
    ) {
        // When seamless animation is disabled, the page opens directly and
        // isSeamlessAnimationInProgress is never set.
        if (!SeamlessAnimationHelper.isSeamlessAnimationEnabled) {
            NoteLoggers.logger.d("WVNoteViewEditFragment", "setupSeamlessAnimationForPaintEditing: 无缝动画已禁用，直接跳转")
            startNewPaintActivity(bundle)
            return
        }
        
        // 标记无缝动画进行中
        isSeamlessAnimationInProgress = true
        
        // isSeamlessAnimationInProgress is already true here. Each early return goes through
        // startNewPaintActivity, which clears the in-progress flag and the double-tap guard again,
        // so neither is left set.
        val visibleRect = newPaintInfo.visibleRect ?: run {
            // 无可见区域时直接跳转
            startNewPaintActivity(bundle)
            return
        }
        val recyclerView = mRichRecyclerView
        val context = requireContext()
        val imagePath = SeamlessAnimationHelper.getSeamlessAnimationImagePath(context, newPaintInfo, mViewModel.mRichData, paintAttachment)
        // The image path is computed before the null checks on the view and the content, so it is
        // also computed on paths that then fall back to a plain launch.
        if (recyclerView == null) {
            startNewPaintActivity(bundle)
            return
        }
        val content = mContent ?: run {
            startNewPaintActivity(bundle)
            return
        }
        
        val attachment = paintAttachment ?: run {
            startNewPaintActivity(bundle)
            return
        }
        // 使用统一的无缝动画辅助类处理所有无缝动画设置
        val setupConfig = SeamlessAnimationHelper.SeamlessAnimationConfig(
            context = context,
            visibleRect = visibleRect,
            paintInfo = newPaintInfo,
            webView = recyclerView,
            contentLayout = content,
            imageAbsolutePath = imagePath,
            loadBitmap = { BitmapFactory.decodeFile(it) },
            screenHeight = resources.displayMetrics.heightPixels,
            topToolbarHeight = mToolBarLayout?.height ?: 0,
            bottomToolbarHeight = Math.max(
                mRichEditor?.mToolbar?.toolbarView3?.height ?: 0,
                (mRichEditor?.mAigcBar as? AigcToolbarContent)?.getVisibleViewHeight() ?: 0
            ),
            viewStub = seamlessAnimationViewStub,
            existingImageView = seamlessAnimationImageView,
            viewStubId = R.id.view_stub_seamless_animation,
            imageViewId = R.id.seamless_animation_image_view
        )
        
        val listener = object : SeamlessAnimationHelper.SeamlessAnimationStateListener {
            override fun onCallbackCreated(callback: SeamlessAnimationObserver) {
                this@WVNoteViewEditFragment.seamlessAnimationCallback = callback
            }
            
            override fun onAnimationStart(isOpen: Boolean) {
                // 标记是否为开启动效
                this@WVNoteViewEditFragment.seamlessAnimationIsOpen = isOpen
            }
            
            override fun onAnimationProgress(progress: Float) {
                seamlessAnimationProgress = progress
            }
            
            override fun onAnimationEnd(isOpen: Boolean, progress: Float) {
                // 检查动画完成状态：关闭结束(isOpen=false, progress=1.0) 或打开结束(isOpen=true, progress=0.0)
                val isAnimationCompleted = (!isOpen && progress == 1.0f) || (isOpen && progress == 0.0f)
                // The check uses exact float equality, so the helper must report exactly 1.0f or
                // 0.0f at the end. A value such as 0.999f takes the interrupted path.
                if (!isAnimationCompleted) {
                    // 动画未完成：重置进度
                    seamlessAnimationProgress = -1.0f
                    this@WVNoteViewEditFragment.seamlessAnimationIsOpen = false
                } else {
                    // 动画已完成：执行清理流程
                    cleanupSeamlessAnimationState()
                }
            }
        }
        
        // The setup is launched in the fragment's lifecycle scope, so it is cancelled when the
        // fragment is destroyed, and finalCallback may then never run.
        lifecycleScope.apply {
            SeamlessAnimationHelper.setupSeamlessAnimationWithCallback(
                config = setupConfig,
                paintAttachment = attachment,
                lifecycleScope = this,
                stateListener = listener,
                onSetupComplete = { result ->
                    setupSeamlessAnimationResult(this@WVNoteViewEditFragment, bundle, result)
                }
            )
        }
    }

    /**
     * 处理无缝动画设置结果
     * 统一处理成功和失败两种情况
     */
    internal fun setupSeamlessAnimationResult(context: WVNoteViewEditFragment, imageExtraBundle: Bundle?, result: SeamlessAnimationHelper.SeamlessAnimationSetupResult) {
        // Both branches end by registering the PaintAsyncUpdateManager receiver and then starting
        // the paint page. The fallback branch does this inside startNewPaintActivity.
        when {
            result.shouldStartNormalActivity -> {
                // 设置失败，直接启动新涂鸦页面
                context.isSeamlessAnimationInProgress = false
                context.isProcessingPaintEditing = false
                // 清理无缝动画状态
                context.seamlessAnimationCallback = null
                context.seamlessAnimationProgress = -1f
                startNewPaintActivity(imageExtraBundle)
            }
            else -> {
                // 可以使用无缝动画，直接启动新涂鸦页面
                if (context.seamlessAnimationImageView == null) {
                    // The image view may still be null when it was inflated from the view stub
                    // during setup, so it is looked up by id in mContent afterwards.
                    context.seamlessAnimationImageView = context.mContent?.findViewById(R.id.seamless_animation_image_view)
                }

                // 设置跳转方式进入的状态变量
                context.isEnteredWithSeamlessAnimation = true
                
                // 创建包含所有必要参数的Bundle
                val intentWithParams = Bundle().apply {
                    // The caller's extras are copied first, so the seamless keys written below
                    // override any entries with the same names. Bundle.putAll with a null argument
                    // is not guarded here.
                    putAll(imageExtraBundle)
                    // Put animation bundle if not null
                    result.animationBundle?.let {
                        putBundle("key_seamless_animation_bundle", it)
                    }
                    
                    // Put scroll height if not null
                    result.preloadScrollHeight?.let {
                        putFloat("extra_preload_scroll_height", it.toFloat())
                    }
                    
                    // Put bitmap key if not null
                    result.bitmapKey?.let {
                        putString("extra_seamless_bitmap_key", it)
                    }
                    
                    // Put top occlusion flag
                    putBoolean("extra_is_top_occluded", result.isTopOccluded)
                }
                
                // 启动涂鸦页面前注册广播接收器
                PaintAsyncUpdateManager.getInstance().registerReceiver(context)
                // The receiver is registered before the launch, so updates sent by the paint page
                // while it is opening are not missed.
                context.externalHelper.doNewPaint(intentWithParams)
            }
        }
    }

    /**
     * 启动新涂鸦页面的公共方法
     */
    private fun startNewPaintActivity(imageExtraBundle: Bundle?) {
        // 清理无缝动画状态
        isSeamlessAnimationInProgress = false
        isProcessingPaintEditing = false
        // 启动涂鸦页面前注册广播接收器
        PaintAsyncUpdateManager.getInstance().registerReceiver(this)
        externalHelper.doNewPaint(imageExtraBundle ?: Bundle())
    }

    /**
     * share blocks
     */
    internal suspend fun shareBlocks(): Int {
        // The coroutine resumes only from the fragment listener callback. If webViewContainer is
        // null, no listener is bound and the call waits until it is cancelled.
        return suspendCancellableCoroutine { continuation ->
            webViewContainer?.bindFragmentListener { result ->
                val data = runCatching<BlockShareData?> { Gson().fromJson(result as String, BlockShareData::class.java) }.getOrNull()
                NoteLoggers.logger.d("WVNoteViewEditFragment", "shareBlocks: ${data?.content?.htmlText?.length}, ${data?.file?.size}, image:=${data?.imageResult}")
                val imagePath = data?.imageResult

                // Sharing as a picture needs both a single selected table and a non-empty image
                // path. Otherwise the selection is shared as plain text plus attachments.
                if (data?.isOnlyOneTableSelected == true && !imagePath.isNullOrEmpty()) {
                    // 只选中了一个表格且有图片结果时，以图片方式分享
                    runner?.show(getString(R.string.save_share_image))
                    asPictureToShare(imagePath)
                    // The result is always 0, on both paths, so the caller cannot tell from it
                    // which path was taken.
                    continuation.resume(0)
                } else {
                    val text = data?.content?.plainText ?: ""
                    val dataList: MutableList<Data> = mutableListOf()
                    // An attachment is skipped when its type or id is missing, when there is no
                    // rich data, or when no matching data is found. The remaining attachments are
                    // still shared.
                    data?.file?.forEach { attachFile ->
                        val attachType = attachFile.attachType ?: return@forEach
                        val attachId = attachFile.attachId ?: return@forEach
                        val richData = mViewModel.mRichData ?: return@forEach
                        val dragType = getDragViewType(attachType)
                        val draggedData = WVDragAndDropHelper.getDataAndAttachmentType(richData, dragType, attachId)
                        dataList.add(draggedData.first ?: return@forEach)
                    }
                    mViewModel.dataController.shareTextAndAttachments(context, mViewModel.mRichData, text, dataList)
                    continuation.resume(0)
                }
            }
            continuation.invokeOnCancellation { }
        }
    }

    private fun shouldDismissToolbar(): Boolean {
        // The toolbar is dismissed for a landscape full-screen table while the IME is suppressed,
        // or for a recycled note.
        val shouldDismiss = (isLandAllScreenTable() && isImeSuppressed()) || this.isRecycledNote
        if (shouldDismiss) {
            NoteLoggers.logger.d("WVNoteViewEditFragment", " shouldDismissToolbar true")
        }
        return shouldDismiss
    }

    private fun shouldReturnTrue( isEditMode: Boolean?, isViewMode: Boolean?, toolbarVisible: Boolean, tableToolbarVisible: Boolean, isNeedShowRichTableMenu: Boolean): Boolean {
        val isModeHidden = (isEditMode == true || isViewMode == true)
        val isToolBarHidden = !toolbarVisible
        val isTableHidden = !tableToolbarVisible

        // This is true only when in edit or view mode, with the main toolbar hidden, the table
        // toolbar hidden and no rich table menu requested.
        return isModeHidden && isToolBarHidden && isTableHidden && ! isNeedShowRichTableMenu
    }

    internal fun shouldSetNavigationBarHeightToZero(): Boolean {
        val isMultiWindowMode = isInMultiWindowMode()
        val isFreeForm = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        val isFullScreenNavigationGesture = NavigateUtils.isFullScreenNavigationGesture(activity)

        // In multi-window mode, free-form windows or full-screen gesture navigation, the
        // navigation bar height is treated as zero.
        return isMultiWindowMode || isFreeForm || isFullScreenNavigationGesture
    }

    @Suppress("TooGenericExceptionCaught")
    private fun showAigcShareMenu(rect: String) {
        val context = context ?: return
        val layout = mContent ?: return
        val nodeRect = Gson().fromJson(rect,NodeRect::class.java)
        val anchorViewRect = nodeRect.convertNodeRect2Rect(UiHelper.getDensity())
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "nodeRect:${nodeRect.left} - ${nodeRect.top} anchorViewRect:${anchorViewRect.left}${anchorViewRect.top}")
        aigcShareAnchor?.also { layout.removeView(it) }
        aigcShareAnchor = View(layout.context).apply {
            layoutParams = ConstraintLayout.LayoutParams(1, 1).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                marginStart = anchorViewRect.left
                topMargin = anchorViewRect.top
            }
            setBackgroundColor(this.context.getColor(R.color.color_transparent))
        }
        layout.addView(aigcShareAnchor)
        aigcShareAnchor?.bringToFront()
        aigcShareAnchor?.let { anchor ->
            anchor.post {
                AIGCShareHelper.showAigcShareMenu(context, anchor, {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onDismiss")
                    aigcShareAnchor?.also { layout.removeView(it) }
                }, { menuId ->
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "aigc_share click$menuId")
                    when (menuId) {
                        0 -> aigcTextHelper.copy(null)
                        1 -> saveAigcContentAsNewNote(true)
                    }
                })
            }
        }
    }

    /**
     * Show AI Assistant menu for block
     * @param isPaint true if the image is a paint image
     */
    @Suppress("TooGenericExceptionCaught")
    fun showBlockAiAssistantMenu(isPaint: Boolean) {
        webViewContainer?.getSelectionInfo { blockJson ->
            try {
                val list: List<AttachFile>? = try {
                    Gson().fromJson<Any>(blockJson, object : TypeToken<List<AttachFile>>() {}.type) as? List<AttachFile>
                } catch (e: Throwable) {
                    null
                }
                val imageAttachments: ArrayList<AttachFile>? = list
                    ?.filterTo(arrayListOf()) { it.attachType == "image" || it.attachType == "paint" }

                val isSingleImage = imageAttachments != null && imageAttachments.size == 1
                val attachId: String? = imageAttachments?.firstOrNull()?.attachId
                if (!isSingleImage || attachId.isNullOrEmpty()) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragmentAiPaint", "showBlockAiAssistantMenu: not single image block, skip")
                    return@getSelectionInfo
                }

                mUiHelper.viewType = 3
                mUiHelper.attachId = attachId
                mUiHelper.isPaintBlock = isPaint

                val anchor = mRichEditor?.mToolbar?.getContentView()
                val toolbarView3 = mRichEditor?.mToolbar?.toolbarView3 ?: return@getSelectionInfo

                val menuItemClickListener = MenuItem.OnMenuItemClickListener { menuItem ->
                    val item: FloatingMenuItem? = if (menuItem is FloatingMenuItem) {
                        menuItem
                    } else {
                        FloatingMenuItem(menuItem.itemId, menuItem.title ?: return@OnMenuItemClickListener false)
                    }
                    item?.let {
                        mUiHelper.onMenuItemClick(this@WVNoteViewEditFragment, it, mViewModel.mRichData)
                        true
                    } ?: false
                }
                val context = context ?: return@getSelectionInfo

                mUiHelper.buildAiImageAssistantMenuItems(context, isPaint) { items ->
                    if (items.isNotEmpty()) {
                        val menu = FloatingMenuPopup(context)
                        if (anchor != null) {
                            val toolbarLocation = IntArray(2).also { toolbarView3.getLocationOnScreen(it) }
                            val anchorLocation = IntArray(2).also { anchor.getLocationOnScreen(it) }
                            menu.anchorX = (anchorLocation[0] - toolbarLocation[0] + anchor.width / 2).toFloat()
                            menu.anchorY = (anchorLocation[1] - toolbarLocation[1] + anchor.height / 2).toFloat()
                        }
                        menu.show(items, menuItemClickListener, toolbarView3)
                    }
                }
            } catch (t: Throwable) {
                NoteLoggers.untitledLogger.errorWithThrowable("WVNoteViewEditFragment", "showBlockAiAssistantMenu error", t)
            }
        }
    }

    /**
     * Start word recognition for the selected image block
     */
    @Suppress("TooGenericExceptionCaught")
    fun showBlockAiRecognizeWord() {
        webViewContainer?.getSelectionInfo { blockJson ->
            try {
                val list: List<AttachFile>? = try {
                    Gson().fromJson<Any>(blockJson, object : TypeToken<List<AttachFile>>() {}.type) as? List<AttachFile>
                } catch (e: Throwable) {
                    null
                }
                val imageAttachments: ArrayList<AttachFile>? = list
                    ?.filterTo(arrayListOf()) { it.attachType == "image" || it.attachType == "paint" }
                val isSingleImage = imageAttachments != null && imageAttachments.size == 1
                // Take the first image block's attachId
                val attachId = imageAttachments?.firstOrNull()?.attachId
                if (!isSingleImage || attachId.isNullOrEmpty()) {
                    return@getSelectionInfo
                }

                mUiHelper.viewType = 3
                mUiHelper.attachId = attachId
                NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "showBlockAiRecognizeWord attachId: $attachId")
                AIExtractManager.setOperationTextListener(MyApplication.appContext, object : IAIExtractTextListener {
                    override fun onRecognizeText(text: String?, s: String?) = Unit
                    override fun onRecognizeParsingText(text: String?) = Unit
                    override fun onRecognizeResultText(result: String?) {
                        mUiHelper.onRecognizeResult(this@WVNoteViewEditFragment, result, mViewModel.mRichData)
                    }
                })

                // Look up the attachment's absolute path from the rich data.
                val destPath = mViewModel.mRichData?.webItems?.find {
                    it.attachment?.attachmentId == attachId
                }?.attachment?.absolutePath(MyApplication.appContext)

                if (destPath == null) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "showBlockAiRecognizeWord destPath is null")
                    return@getSelectionInfo
                }

                mScrollEndCallback = null
                // Record scroll position before scrolling
                val beforeScrollY = mRichRecyclerView?.scrollY ?: 0
                // Store the callback to run once scrolling ends
                mScrollEndCallback = {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "showBlockAiRecognizeWord scroll ended, starting AI extract")
                    // Clear the callback before using it
                    mScrollEndCallback = null
                    mRichRecyclerView?.postDelayed({
                        startAIExtraWithAttachment(destPath, 1)
                    }, 100)
                }
                // Scroll to the attachment; the extract starts once scrolling has ended.
                NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "showBlockAiRecognizeWord scrolling to attachId: $attachId")
                webViewContainer?.scrollToAttachment(attachId) { _ ->
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "showBlockAiRecognizeWord scrollToAttachment callback")
                    mRichRecyclerView?.postDelayed({
                        // Check if scroll actually happened by comparing scroll position
                        val afterScrollY = mRichRecyclerView?.scrollY ?: 0
                        val scrollOccurred = kotlin.math.abs(afterScrollY - beforeScrollY) > 0
                        if (!scrollOccurred && mScrollEndCallback != null) {
                            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "showBlockAiRecognizeWord no scroll detected (scrollY: $beforeScrollY -> $afterScrollY)")
                            // Call the callback directly inline
                            mScrollEndCallback?.invoke()
                            mScrollEndCallback = null
                        } else if (scrollOccurred) {
                            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "showBlockAiRecognizeWord scroll detected (scrollY: $beforeScrollY -> $afterScrollY)")
                        }
                    }, 100)
                }
            } catch (t: Throwable) {
                NoteLoggers.untitledLogger.errorWithThrowable("WVNoteViewEditFragment", "showBlockAiRecognizeWord error", t)
            }
        }
    }

    /**
     * Show the image bubble tip for [attachId] if needed
     * @param isFromAlbumOrCameraScreenShot for Album/Camera/ScreenShot
     */
    suspend fun showBubbleTipIfNeed(isFromAlbumOrCameraScreenShot: Boolean = false, attachId: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "showBubbleTipIfNeed: isFromAlbumOrCameraScreenShot=$isFromAlbumOrCameraScreenShot, attachId=$attachId")
        if (isFromAlbumOrCameraScreenShot &&
            BubbleTipManager.shouldShowBubbleTip(MyApplication.appContext) &&
            bubbleTipIsolation.not() &&
            ScreenUtil.isWindowHeightMore450(activity)
        ) {
            withContext(Dispatchers.Main) {
                mRichRecyclerView?.postDelayed({
                    mRichEditor?.showImageSelectionGuide(
                        attachId,
                    )
                }, 300)
            }
        }
    }

    internal fun showChooseFolderDialog(isEncrypt: Boolean) {
        notebookAgent.showMoveFolderDialog(
            childFragmentManager,
            noteBookViewModel.currentDetailFolder.value,
            isEncrypt,
            true,
            "WVNoteViewEditFragment"
        )
    }

    internal fun showExtraMenus(anchor: View?, needTableAndFileMenus: Boolean = true) {
        // Needs both an anchor and a context; without either no menu is shown.
        if (anchor == null) return
        val context = context ?: return
        ExtraOptionMenu(context, supportScanner, supportDocScan, needTableAndFileMenus).also {
            it.setOnMenuClickListener { type ->
                AudioPlayerManager.pausePlay(audioPlayViewModel.uuid)
                if (mViewModel.mCurrentUiMode.isOverlayMode) {
                    enterViewMode()
                }
                when (type) {
                    // Types 0 and 1 send the same statistic event before picking or taking a
                    // photo.
                    0 -> {
                        // statistics event for the picture button
                        StatisticsUtils.setEventActionNormal(
                            MyApplication.appContext, "2001032",
                            "event_quick_note_open_pic_btn", null
                        )
                        pickPhoto()
                    }
                    1 -> {
                        StatisticsUtils.setEventActionNormal(
                            MyApplication.appContext, "2001032",
                            "event_quick_note_open_pic_btn", null
                        )
                        takePhoto()
                    }
                    2 -> takeVideo()
                    3 -> doInsertTable()
                    4 -> pickFileOnFileManager()
                    5 -> doDocScan()
                    6 -> distinguishText()
                    else -> {}
                }
            }
        }.show(anchor)
    }

    private fun showLoadingDialogIfNeed() {
        // Without a local id there is nothing to wait for, so no loading dialog is shown.
        val noteId = mViewModel.mRichData?.metadata?.localId ?: return
        if (RichNoteSaveTransitionHelper.isUpdatingData(noteId)) {
            // With a zero delay the dialog appears at once; in single pane, dismissing it finishes
            // the whole activity, while in two pane only the dialog goes away.
            val dialogRunner = context?.let {
                DelayDialogRunnerFactory.create(
                    it,
                    0L,
                    owner = viewLifecycleOwner,
                    function = {
                        if (!twoPane) {
                            activity?.finish()
                        }
                    }
                )
            }
            dialogRunner?.show(context?.getString(R.string.loading))
            // The observer removes itself the first time it sees the note no longer updating, so
            // the note is resolved once and later emissions are ignored.
            val observer = object : Observer<RichNoteWithAttachments?> {
                override fun onChanged(richNote: RichNoteWithAttachments?) {
                    if (richNote == null) return
                    val localId = richNote.richNote.localId
                    // The check uses the id from the emitted note, not noteId captured above.
                    if (!RichNoteSaveTransitionHelper.isUpdatingData(localId)) {
                        mViewModel.richNoteObservable.removeObserver(this)
                        // If the activity or its intent is gone, the observer is already removed
                        // and the dialog is left for the lifecycle owner to handle.
                        val intent = activity?.intent ?: return
                        mViewModel.resolveNoteIfNeed(
                            richNote,
                            intent,
                            twoPane
                        ) {
                            dialogRunner?.dismiss(true)
                        }
                    }
                }
            }
            mViewModel.richNoteObservable.observe(
                viewLifecycleOwner,
                observer
            )
        }
    }

    private fun showOriginalImage(
        path: String,
        isImage: Boolean,
        src: String? = null,
        attachmentId: String? = null
    ) {
        NoteLoggers.untitledLogger.log(3, TAG, "[GalleryAiPaint] showOriginalImage: $path, src = $src, attachmentId = $attachmentId")
        if (FileUtil.isFileExist(path)) {
            // A throw from either AiPaintManager support check is turned into false, so the image
            // still opens, just without the AI paint option.
            val showAiPaint = runCatching {
                (AiPaintManager.isChartSupport() || AiPaintManager.isStyleSupport())
            }.getOrDefault(false)
            NoteLoggers.untitledLogger.log(3, TAG, "[GalleryAiPaint] showOriginalImage: showAiPaint = $showAiPaint")
            val extraInfo = buildExtraInfo(src, attachmentId, "sub_scene_gallery")
            val uri = UiHelper.showImageBySystem(activity, path, R.string.app_name, isImage, showAiPaint, extraInfo)
            // showImageUri is overwritten only on success; a null uri keeps the previous value and
            // skips the file-viewed statistic.
            if (uri != null) {
                showImageUri = uri
                ExternalFileStatisticUtils.onFileViewed(uri, true)
            }
        } else {
            ToastUtils2.showFragmentToastWithDuration(this, R.string.file_missed, 0)
        }
    }

    internal fun showPendingSuperLinkPopWindow() {
        // Consumes the pending request once: the flag, the delayed job and the anchor reference
        // are cleared before any early return, so a later call cannot show the same popup twice.
        if (!pendingShowSuperLinkPopWindow) return
        pendingShowSuperLinkPopWindow = false
        pendingShowSuperLinkJob?.cancel()
        pendingShowSuperLinkJob = null

        // The anchor is held weakly; if the view was collected, the popup is dropped rather than
        // shown against a dead view.
        val anchor = pendingSuperLinkAnchorRef?.get()
        pendingSuperLinkAnchorRef = null
        if (isAdded) {
            activity ?: return
            anchor ?: return
            // Does nothing when the popup window is null or already showing, and nothing when the
            // fragment is not added.
            superLinkPopWindow?.takeIf { !it.isShowing }?.run {
                show(anchor, pendingSuperLinkOffsetX, pendingSuperLinkOffsetY)
            } ?: return
        }
    }

    internal fun showPluginCopyDialog() {
        val builder = COUIRotatingDialogBuilder(activity, "")
        NoteLoggers.untitledLogger.log(4, TAG, "showPluginCopyDialog")
        // The dialog cannot be cancelled by back or outside touch, so it stays until closed in
        // code through pluginCopyDialog.
        val dialog = builder.show()
        dialog.apply { setCancelable(false); setCanceledOnTouchOutside(false) }
        pluginCopyDialog = dialog
    }

    private fun showRemindDialog() {
        NoteLoggers.untitledLogger.log(3, TAG, " showRemindDialog ")
        // A null alarm time counts as 0, so only a positive time opens the setting dialog;
        // otherwise the add dialog opens in non-reset mode.
        if ((mViewModel.mRichData?.metadata?.alarmTime ?: 0L) > 0L) {
            showRemindSettingDialog()
        } else {
            showReminderAddDialog(reset = false)
        }
    }

    @SuppressLint("InflateParams")
    private fun showRemindSettingDialog() {
        val activity = activity
        // The setting dialog is built once and reused; later calls only show it again and refresh
        // its time text.
        if (mRemindSettingDialog == null && activity != null) {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_reminder_info, null)
            mRemindSettingDialog = COUIAlertDialogBuilder(
                activity, R.style.COUIAlertDialog_BottomAssignment
            ).run {
                setWindowGravity(
                    AlertDialogHelper.getBottomAlertDialogWindowGravity(
                        activity
                    )
                )
            }.run {
                setWindowAnimStyle(
                    AlertDialogHelper.getBottomAlertDialogWindowAnimStyle(
                        activity
                    )
                )
            }.run {
                setView(view)
            }.setTitle(R.string.set_reminder).setNegativeButton(
                R.string.todo_clear_reminder
            ) { dialog: DialogInterface?, which: Int ->
                mViewModel.mRichData?.metadata?.alarmTime = 0L
                updateAlarmTime()
                mRemindSettingDialog?.dismiss()
                mRemindDialogWrapper = null
                Toast.makeText(activity, R.string.note_remind_clear, Toast.LENGTH_SHORT).show()
                saveNote()
            }.setPositiveButton(
                R.string.note_remind_reset
            ) { dialog: DialogInterface?, which: Int ->
                showReminderAddDialog(reset = true)
            }.create()
        }
        mRemindSettingDialog?.show()
        // Non-null asserted: reached only from showRemindDialog after a positive alarm time was
        // seen, so metadata is present here.
        setReminderTimeInfo(
            mViewModel.mRichData?.metadata?.alarmTime!!
        )
    }

    private fun showReminderAddDialog(reset: Boolean) {
        if (activity == null) return
        RemindDialogWrapper(this, mViewModel.mRichData?.metadata).also { newDialog ->
            mRemindDialogWrapper = newDialog
        }.also { wrapper ->
            wrapper.setOnReminderSaveCallback(object : RemindDialogWrapper.OnReminderSaveCallback {
                override fun onReminderSaveClick(newAlarmTime: Long) {
                    // A time at or before now is rejected and the dialog just closes; no
                    // permission check or save happens.
                    if (newAlarmTime <= System.currentTimeMillis()) {
                        NoteLoggers.untitledLogger.log(3, TAG, "onReminderSaveClick, time<current return")
                        mRemindDialogWrapper?.dismiss()
                        return
                    }
                    // updateAlarmTime runs as the callback of the permission check rather than
                    // directly.
                    alarmHelper.checkAlarmPermissions(
                        permissionManager,
                        activity,
                        newAlarmTime,
                        false,
                        object : CheckPermissionHelper.RequestResultCallback { override fun onEnd(isSuccess: Boolean) = updateAlarmTime() }
                    )
                }

                override fun onReminderSaveDone(newAlarmTime: Long) {
                    // the wrapper's state decides whether the setting dialog gets the new time
                    if (mRemindSettingDialog != null && wrapper.isShowing) {
                        setReminderTimeInfo(newAlarmTime)
                    }
                    saveNote()
                }
            })
        }.let {
            // A wrapper that is already showing is not shown again or reconfigured.
            if (!it.isShowing) {
                it.setIsResetReminder(reset)
                it.changeToolBarTitle(reset)
                it.show()
            }
        }
    }

    private fun showRetryIfNeed(block: () -> Unit) {
        summaryController?.summaryStateUiHelper?.showRetryIfNeed(
            mViewModel.mRichData?.noteGuid,
            mViewModel.mRichData?.speechLogInfo?.speechType ?: 0,
            block
        )
    }

    private fun showSkinDialog() {
        NoteLoggers.untitledLogger.log(3, TAG, "showSkinDialog")
        // The skin board is created lazily; if it still cannot be created, or is already showing,
        // or the fragment is detached, nothing is shown.
        if (mSkinBoardDialog == null) {
            initSkinBoard()
        }
        if (mSkinBoardDialog == null || mSkinBoardDialog!!.isShowing || isDetached) {
            return
        }
        SkinManager.asyncCheckRemoteSkin()
        NoteLoggers.notesLogger.log(3, TAG, "showSkinDialog show")
        // The status bar colour is set before showing so it matches the dialog from its first
        // frame.
        changeStatusBarColor(mIsTextDark)
        mSkinBoardDialog?.show()
    }

    // click on the snack bar's revise action: asks for the AI rewrite agreement first if needed
    private fun onSpeechReviseClick(context: Context) {
        StatisticsUtils.setEventSpeechRevise(context)
        if (PrivacyPolicyHelper.isAgreeAiRewrite()) {
            setSpeechTextStartAigc()
        } else {
            // The agreement is stored only when the user agrees; a refusal leaves it unset so the
            // dialog is asked again next time.
            PrivacyPolicyHelper.showAgreeAiRewriteDialog(context) { agreed ->
                if (agreed) {
                    PrivacyPolicyHelper.setAiRewriteAgreeStatus(context, true)
                    setSpeechTextStartAigc()
                }
            }
        }
    }

    fun showSpeechDialog() {
        if (!isAdded) {
            isShowSpeechDialog = false
            return
        }
        if (isSuperPowerSaveMode()) {
            ToastUtils2.showFragmentToastWithDuration(this, R.string.super_power_saving_mode_tips, 0)
            isShowSpeechDialog = false
            enterViewMode()
            return
        }
        if (!NetworkUtils.isNetworkConnected(requireContext())) {
            ToastUtils2.showFragmentToastWithDuration(this, R.string.network_unavailable, 0)
            isShowSpeechDialog = false
            enterViewMode()
            return
        }
        // Each early exit resets isShowSpeechDialog. The power-save, network and image-limit exits
        // also return to view mode, so the editor is not left waiting for dictation.
        if (mAdapter != null) {
            if (mAdapter?.mRichData?.let { it.reachImageLimit() } == true) {
                mAdapter?.showToastNoteReachMaximumImageNumber()
                isShowSpeechDialog = false
                enterViewMode()
                return
            }
        }
        // The guide helper is created once per fragment and observes the view lifecycle, so it
        // follows the view's lifecycle rather than the fragment's.
        if (mSpeechGuide == null) {
            val owner = viewLifecycleOwner
            mSpeechGuide = VoiceInputGuideHelper().apply {
                lifecycleOwner = owner
                owner.lifecycle.addObserver(this)
            }
        }
        val permissionCallback = object : PermissionCallback {
            override fun doAfterPermitted(agreeGuideButton: Boolean) {
                NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", " showSpeechDialog doAfterPermitted")
                // The dialog opens only from the permission callback, after the guide reports that
                // permission was granted.
                realShowDialog()
            }
        }
        // With no edit frame or activity, the guide is never started, but the dictation statistic
        // below is still recorded.
        mEditFrame?.let { parent ->
            activity?.let { activ ->
                mSpeechGuide?.initSpeechGuide(activ, parent, permissionCallback)
            }
        }
        StatisticsUtils.setEventSpeechNoteDictation(MyApplication.appContext)
    }

    private fun showSpeechPanelFragment(panelFragment: COUIPanelFragment, isLargeScreen: Boolean = false) {
        // The recording flag is set before the activity check, so it is already true even when no
        // panel ends up being shown.
        sharedViewModel.isSpeechRecording = true // 录音面板显示时，标记录音状态为进行中
        val activity = getActivity() ?: return
        // A sheet that is already attached is left as it is, so repeated taps never stack a second
        // recording panel.
        if (mBottomSheetDialogFragment != null && mBottomSheetDialogFragment?.isAdded() == true) {
            return
        }
        try {
            mBottomSheetDialogFragment?.dismiss()
        } catch (e: IllegalStateException) {
            NoteLoggers.untitledLogger.error("WVNoteViewEditFragment", "showPanelFragment e:$e")
        }
        mBottomSheetDialogFragment = NoteCOUIBottomSheetDialogFragment()
        mBottomSheetDialogFragment?.setMainPanelFragment(panelFragment)
        mBottomSheetDialogFragment?.setIsShowInMaxHeight(false)
        mBottomSheetDialogFragment?.setIsHandlePanel(true)
        mBottomSheetDialogFragment?.setSkipCollapsed(true)
        mBottomSheetDialogFragment?.setCanPullUp(false)
        mBottomSheetDialogFragment?.setGlobalDrag(false)
        mBottomSheetDialogFragment?.setDraggable(false)
        context?.let {
            // Simple mode uses the shorter panel height.
            val height: Int = if (SpeechRecorderFragment.isSimpleModeEnabled(it)) {
                resources.getDimensionPixelSize(R.dimen.dp_228)
            } else {
                resources.getDimensionPixelSize(R.dimen.dp_280)
            }
            mBottomSheetDialogFragment?.setHeight(height)
        }
        // Showing after the state has been saved would throw, so the show is skipped and only
        // logged when the activity is finishing, has no window, or has saved its state.
        if (!activity.isFinishing && activity.window != null && !activity.supportFragmentManager.isStateSaved) {
            mBottomSheetDialogFragment?.show(activity.supportFragmentManager, "bottom sheet")
        } else {
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "activity is finish")
        }
        // Posting defers the expand until the dialog exists. If show was skipped above, the dialog
        // is null and the posted block does nothing.
        mEditFrame?.post {
            // Expand the panel once the dialog has been laid out
            val bottomSheetDialog = mBottomSheetDialogFragment?.dialog as? COUIBottomSheetDialog
            val behavior = bottomSheetDialog?.behavior as? COUIBottomSheetBehavior<*>
            behavior?.setPanelState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    internal fun showSpeechRecorderPanel(voiceAttachmentPath: String) {
        if (getActivity() == null) return
        val fragment = SpeechRecorderFragment.createSpeechRecorderPanel(
            voiceAttachmentPath,
            speechResultCallback
        )
        speechPanelFragment = fragment
        if (fragment != null) {
            showSpeechPanelFragment(fragment, ToolbarMenuItemHelper.isLargeTopTool(getActivity(), twoPane, getWebFragmentWidth()))
        }
    }

    private fun showToolkitWindow() {
        val isCallDetail = isCallDetailEffectiveInWV()
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "--showToolkitWindow-- isCallDetailEffectiveInWV:$isCallDetail")
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "DevLog_--showToolkitWindow-- isCallDetailEffectiveInWV:$isCallDetail")

        if (getContext() == null) return

        // The quick-note variant hides its toolbar while the toolkit is shown.
        if (this is WVQuickNoteViewEditFragment) {
            mRichEditor?.absToolbar?.toolbarView3?.visibility = View.INVISIBLE
            mRichEditor?.absToolbar?.getContainer()?.alpha = 0f
        }

        ToolKitHelper.setDefaultPaintAttrs(requireContext(), checkPaintType = checkPaintType)

        // 安全获取 orientation
        val orientation = requireContext().resources.configuration.orientation

        // Layout 0 is used only for landscape on non-fold devices. Portrait and fold devices use
        // layout 1.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && !UiHelper.isDeviceFold()) {
            popToolKit?.show(0, isInMultiWindowMode(), isCallDetail)
        } else {
            popToolKit?.show(1, isInMultiWindowMode(), isCallDetail)
        }

        // The flag is one-shot and is cleared before the delayed show, so later toolkit openings
        // do not reopen the skin window.
        if (showSkinWindowWhenEnterOverlayMode) {
            showSkinWindowWhenEnterOverlayMode = false
            mPaintView?.postDelayed(
                {
                    // Prefers the paint view's background type, then the skin window's last web
                    // background type, then "empty".
                    val editBgType = mPaintView?.paintEditBgType
                        ?: skinWindow?.lastWebBgTypeStr
                        ?: "empty"
                    showSkinWindow(
                        "",
                        editBgType,
                        NoteDetailSkinWindow.SkinWindowShowForm.OVERLAY_MODE_FIRST_INSERT_PAINT
                    )
                },
                500
            )
        }

        setOnPaperClickListener()
    }

    private fun showTakePhotoOrVideoPopup(popupView: View, itemView: View) {
        val activity = getActivity() ?: return

        val popupItem = ArrayList<PopupListItem>()
        val itemBuilder = PopupListItem.Builder()
            .setTitle(getString(R.string.take_photo))
            .setGroupId(0)
            .setIconId(R.drawable.note_ic_take_photo)
        popupItem.add(itemBuilder.build())

        // The builder is reused, so every attribute is set again before the second build.
        itemBuilder.setTitle(getString(R.string.take_video))
            .setGroupId(0)
            .setIconId(R.drawable.note_ic_take_video)
        popupItem.add(itemBuilder.build())

        val popUpWindow = COUIPopupListWindow(activity)
        popUpWindow.setItemList(popupItem)

        popUpWindow.setOnItemClickListener { _, _, index, _ ->
            when (index) {
                // Indices follow the order the items were added: 0 is take photo and 1 is take
                // video.
                0 -> takePhoto()
                1 -> takeVideo()
            }
            popUpWindow.dismiss()

            extraPanelDismissPopupCallback?.invoke()
        }

        val mLayoutContainerView = itemView.parent as View
        var xOffset = 0
        if (twoPane) {
            val iArr = IntArray(2)
            itemView.getLocationOnScreen(iArr)
            val startPopupView = iArr[0]
            popupView.getLocationOnScreen(iArr)
            val endPopupView = iArr[0]
            // Only in two-pane layout is the popup shifted horizontally, so its centre lines up
            // with the centre of the tapped item rather than with the centre of popupView.
            xOffset = startPopupView + itemView.width / 2 - (endPopupView + popupView.width / 2)
        }
        // Lifts the popup above the item: container height minus popup height minus half the item
        // height. For example, 600 - 200 - 40/2 gives 380.
        val yOffset =
            mLayoutContainerView.height - popupView.height - itemView.height / 2

        popUpWindow.run {
            setWindowLayoutType(1005)

            // The popup is animated from a coroutine on the main dispatcher tied to the fragment's
            // lifecycle scope, so it is cancelled if the fragment is destroyed before it runs.
            lifecycleScope.launch(Dispatchers.Main) {
                show(popupView, xOffset, yOffset)
            }
        }
    }

    internal fun splitAndInsertPaint(
        isCoverNote: Boolean,
        paintAttachment: Attachment,
        picAttachment: Attachment,
        attachments: MutableList<Attachment>? = null,
        attachmentsToRemove: MutableList<Attachment> = ArrayList(),
        fileOperations: MutableList<Triple<String, String, Attachment>> = ArrayList()
    ): Boolean {
        var needSplit = false
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "splitAndInsertPaint - start - isCoverNote: $isCoverNote, paintId: ${paintAttachment.attachmentId}")
        // needSplit is read right after this call returns, so the block must run before
        // initCoverPaintIfNeed returns for the result to reflect it.
        initCoverPaintIfNeed {
            val rawData = mPaintView?.router?.rawData
            // 检查 rawData 有效性
            val rawDataValid = !rawData?.strokeInfos.isNullOrEmpty() || !rawData?.bgFilePath.isNullOrEmpty()
            val skinId = mPaintView?.paletteData?.id
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "splitAndInsertPaint - pre-check - rawDataValid: $rawDataValid, skinId: $skinId")
            // With no skin and no paint content, the picture reuses the paint attachment's id and
            // no split is reported. Otherwise the caller is told a split is needed.
            if (skinId.isNullOrEmpty() && !rawDataValid) {
                picAttachment.attachmentId = paintAttachment.attachmentId
            } else {
                needSplit = true
            }
        }
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "splitAndInsertPaint end - needSplit: $needSplit")
        return needSplit
    }

    internal fun showWaitingDialog(noteId: String) {
        context?.let { ProgressDialogUtil.showProgressDialog(it, noteId) }
    }

    // 自动保存
    private fun startAutoSaveTask() {
        // The loop runs on Dispatchers.Default and is tied to lifecycleScope, so it stops when the
        // fragment's lifecycle is destroyed. Each pass waits 10 s before saving the paint, then
        // the paint version, then the note, in that order.
        lifecycleScope.launch(Dispatchers.Default) {
            // Int.MAX_VALUE passes of 10 s each is far longer than any session, so in practice
            // this repeats until the scope is cancelled.
            repeat(Int.MAX_VALUE) {
                delay(10000L)
                autoSavePaint()
                autoSavePaintVersion()
                autoSaveTask()
            }
        }
    }

    // Splits the paint file into segments when needed and inserts them into the editor
    private fun doSplitAndInsertPaint(
        paintAttachment: Attachment,
        imageAttachment: Attachment,
        startEditFragment: Boolean,
        needSplit: Ref.BooleanRef,
        loadedBridge: List<Attachment>,
        needDeleteAttachment: List<Attachment>,
        needRestoreAttachment: List<Triple<String, String, Attachment>>
    ) {
        val tmpPaintPath = paintAttachment.absolutePath(MyApplication.getAppContext())
        val tmpImagePath = imageAttachment.absolutePath(MyApplication.getAppContext())
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "splitAndInsertPaint - paintPath: $tmpPaintPath, imagePath: $tmpImagePath"
        )
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "splitAndInsertPaint - SPLIT_BASE_WIDTH: 2, SPLIT_SCREEN_HEIGHT: 8"
        )
        mCoverPaintView?.setSplitHeight(2, 8)
        PaintViewThemeUtils.updatePenColorForCurrentTheme(mCoverPaintView, false)

        var splitCount = 1
        // splitCount stays 1 and needSplit keeps its incoming value when there is no cover view or
        // getSplitCount returns null.
        mCoverPaintView?.getSplitCount(tmpPaintPath)?.let { (count, split) ->
            splitCount = count
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "splitAndInsertPaint - splitCount: $count, needSplit: ${needSplit.element}"
            )
            // needSplit is written back through the Ref so the caller sees whether this paint was
            // split.
            needSplit.element = split
        }

        // When the editor is not being opened and the file fits in one segment there is nothing to
        // insert or split, so the method ends before the progress dialog is shown.
        if (!startEditFragment && !needSplit.element) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "splitAndInsertPaint - no split needed, returning")
            return
        }

        runner?.let {
            if (!it.isDialogShowing()) {
                it.showCancelButton = false
                runner?.show(getString(R.string.converting_in_progress))
            }
        }

        // Every segment gets fresh random ids for both its paint and its image attachment, so the
        // segments never share a file path with each other or with the source. The image entry is
        // copied from the paint attachment and then given type 0, while the paint entry gets type
        // 1.
        val tmpPaintToTmpImagePathPairs = (0 until splitCount).map {
            val paintId = UUID.randomUUID().toString()
            val imageId = UUID.randomUUID().toString()
            val tmpPaintAttachment = paintAttachment.copy(paintId)
            tmpPaintAttachment.type = 1
            tmpPaintAttachment.richNoteId = paintAttachment.richNoteId.toString()
            val tmpImageAttachment = paintAttachment.copy(imageId)
            tmpImageAttachment.type = 0
            tmpImageAttachment.richNoteId = paintAttachment.richNoteId.toString()
            Pair(tmpPaintAttachment, tmpImageAttachment)
        }
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "splitAndInsertPaint - created ${tmpPaintToTmpImagePathPairs.size} split attachments"
        )

        // A paint that needs no split is inserted as it is, with the original paint and image
        // attachments, and no segment files are written.
        if (!needSplit.element) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "splitAndInsertPaint - inserting single paint")
            WVAttachmentUtils.insertPaint(
                paintAttachment,
                imageAttachment,
                webViewContainer,
                isFromCoverPaint = true,
                isMoveCursor = true,
                callback = {
                    onSplitPaintScrollTop(loadedBridge, needDeleteAttachment, needRestoreAttachment, it)
                }
            )
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "splitAndInsertPaint - start")
            val pathPairs = tmpPaintToTmpImagePathPairs.map { (tmpPaintAttachment, tmpImageAttachment) ->
                Pair(
                    tmpPaintAttachment.absolutePath(MyApplication.getAppContext()),
                    tmpImageAttachment.absolutePath(MyApplication.getAppContext())
                )
            }
            mCoverPaintView?.let { view ->
                view.splitPaintFile(
                    tmpPaintPath,
                    pathPairs.map { it.second }.toMutableList(),
                    pathPairs.map { it.first }.toMutableList(),
                    { destPaintPath, splitSuccess ->
                        onSplitPaintFileResult(
                            startEditFragment,
                            tmpPaintToTmpImagePathPairs,
                            imageAttachment,
                            tmpPaintPath,
                            tmpImagePath,
                            loadedBridge,
                            needDeleteAttachment,
                            needRestoreAttachment,
                            destPaintPath,
                            splitSuccess
                        )
                    }
                )
            }
        }
    }

    private fun onSplitPaintFileResult(
        startEditFragment: Boolean,
        tmpPaintToTmpImagePathPairs: List<Pair<Attachment, Attachment>>,
        attachment: Attachment,
        tmpPaintPath: String,
        tmpImagePath: String,
        loadedBridge: List<Attachment>,
        needDeleteAttachment: List<Attachment>,
        needRestoreAttachment: List<Triple<String, String, Attachment>>,
        destPaintPath: String,
        splitSuccess: Boolean
    ) {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, TAG, "splitAndInsertPaint - $splitSuccess")

        if (!splitSuccess) {
            // A failed split stops here with the progress dialog dismissed, so no segments are
            // inserted and the source paint and image files are left on disk.
            runner?.dismiss()

            NoteLoggers.untitledLogger
                .e(TAG, "splitAndInsertPaint - splitPaintFile failed for path: $destPaintPath")
            return
        }

        if (startEditFragment) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "splitAndInsertPaint - inserting ${tmpPaintToTmpImagePathPairs.size} paint segments"
            )

            tmpPaintToTmpImagePathPairs.forEachIndexed { index, it ->
                val tmpPaintAttachment = it.first
                val tmpImageAttachment = it.second
                val segmentImagePath = tmpImageAttachment.absolutePath(MyApplication.getAppContext())
                // The segment image written by splitPaintFile is decoded only to read its size for
                // the Picture entry; the bitmap is recycled right after so that several segments
                // do not hold full bitmaps in memory at once.
                val bmp = BitmapFactory.decodeFile(segmentImagePath)
                tmpImageAttachment.picture = Picture(bmp.width, bmp.height)
                bmp.recycle()

                WVAttachmentUtils.insertPaint(
                    tmpPaintAttachment,
                    tmpImageAttachment,
                    webViewContainer,
                    isFromCoverPaint = true,
                    isMoveCursor = true,
                    callback = { string ->
                        if (index + 1 == tmpPaintToTmpImagePathPairs.size) {
                            NoteLoggers.untitledLogger.log(
                                Log.DEBUG,
                                TAG,
                                "splitAndInsertPaint  insert${tmpPaintToTmpImagePathPairs.size} "
                            )
                            // The source paint and image are removed only after every segment has
                            // been inserted, because the segments replace them in the editor.
                            File(tmpPaintPath).takeIf { it.exists() }?.delete()
                            File(tmpImagePath).takeIf { it.exists() }?.delete()

                            coverScrollTop(
                                loadedBridge,
                                needDeleteAttachment,
                                needRestoreAttachment
                            )
                        }
                    }
                )

            }
        } else {
            WVAttachmentUtils.splitPaint(
                attachId = attachment.attachmentId,
                attachment = tmpPaintToTmpImagePathPairs,
                jsBridge = webViewContainer,
                callBack = { onSplitPaintEnterView(it) }
            )
        }
    }

    private fun onSplitPaintScrollTop(
        loadedBridge: List<Attachment>,
        needDeleteAttachment: List<Attachment>,
        needRestoreAttachment: List<Triple<String, String, Attachment>>,
        destPaintPath: String
    ) = coverScrollTop(loadedBridge, needDeleteAttachment, needRestoreAttachment)

    private fun onSplitPaintEnterView(destPaintPath: String) {
        enterViewMode()
        runner?.dismiss()
    }

    /**
     * The result has the form "imageHeight,textboxHeight", and any missing size gives 0. For
     * example, an image of size 300 and no textbox entry gives "300,0". If an attachment has
     * several entries of the same type, the last one wins.
     */
    fun splitTextExtra(attachment: Attachment?): String {
        var splitPaint = ""
        var imageHeight = 0
        var textboxHeight = 0
        attachment?.extra?.paintInfo?.paintType?.forEach {
            if (it.type ==  "image") {
                imageHeight = it.size ?: 0
            } else if (it.type == "textbox") {
                textboxHeight = it.size ?: 0
            }
        }
        splitPaint += "$imageHeight,$textboxHeight"
        return splitPaint
    }

    private fun startAIExtra(
        bitmap: Bitmap,
        rect: String?,
        offsetX: Int,
        offsetY: Int,
        isNeedDesity: Boolean = true,
        startType: Int,
        destPath: String,
        isNeedStartResult: Boolean = false,
        extra: Bundle? = null
    ) {
        val location = IntArray(2)
        mToolBarLayout?.getLocationOnScreen(location)
        // The AI screen gets the picture position in screen coordinates. The vertical offset adds
        // the toolbar layout's top on screen, then the toolbar height only inside
        // QuickNoteViewRichEditActivity, then quickAddUrlHeight(). For example, offsetY 120 with
        // the layout at 80 and a URL bar of 0 gives 200.
        val mLayoutY = location[1]
        var aiY = offsetY
        var aiX = offsetX
        aiY += mLayoutY
        if (activity is QuickNoteViewRichEditActivity) {
            aiY += mToolBar?.height ?: 0
        }
        val aiFeaturesHeight = quickAddUrlHeight()
        aiY += aiFeaturesHeight

        var bundleConfig = Bundle()
        // Every AI screen is started with windowing mode 1 set in the options bundle.
        bundleConfig.putInt("android.activity.windowingMode", 1)
        var intent: Intent? = null
        when (startType) {
            1 -> {
                bundleConfig.putInt("super_text_offset_y", aiY)
                bundleConfig.putString("super_text_rect", rect)
                bundleConfig.putInt("super_text_offset_x", aiX)
                bundleConfig.putBoolean("is_need_density", isNeedDesity)
                bundleConfig.putBinder("ocr_bitmap_paint", BitmapBinder2(bitmap))
                intent = Intent(activity, SuperTextActivity::class.java)
            }

            3 -> {
                bundleConfig.putInt("cutout_offset_y", aiY)
                bundleConfig.putString("cutout_rect", rect)
                bundleConfig.putInt("cutout_offset_x", aiX)
                bundleConfig.putBoolean("is_need_density", isNeedDesity)
                bundleConfig.putString("bitmap_path", destPath)
                bundleConfig.putBinder("cutout_bitmap", BitmapBinder2(bitmap))
                intent = Intent(activity, CutoutActivity::class.java)
            }

            2 -> {
                bundleConfig.putInt("ultra_offset_y", aiY)
                bundleConfig.putString("ultra_rect", rect)
                bundleConfig.putInt("ultra_offset_x", aiX)
                bundleConfig.putBoolean("is_need_density", isNeedDesity)
                bundleConfig.putString("bitmap_path", destPath)
                bundleConfig.putBinder(
                    "ultra_bitmap_paint",
                    BitmapBinder2(bitmap)
                )
                intent = Intent(activity, EnhancePicActivity::class.java)
            }

            // AI_PAINT
            4 -> {
                startAiPaint(destPath, extra)
                return
            }

            else -> return
        }
        // The same bundle goes out both as intent extras and as the start options.
        intent!!.putExtras(bundleConfig)
        activity?.apply {
            if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(this)) {
                overridePendingTransition(0, 0)
            }
        }

        // In the result-driven path the keys are copied into a fresh bundle for the external
        // helper, and the long-click cache is left untouched.
        if (isNeedStartResult) {
            val externalBundle = Bundle()
            externalBundle.putAll(bundleConfig)
            when (startType) {
                3 -> {
                    externalHelper.doAIMatting(externalBundle)
                }

                2 -> {
                    externalHelper.doAIEnhance(externalBundle)
                }

                1 -> {
                    externalHelper.doAISuperText(externalBundle)
                }
            }
        } else {
            // The cached long-click rect is cleared before launching, so a later request cannot
            // reuse a stale rect.
            clearLongClickCache()
            startActivity(intent!!, bundleConfig)
        }
    }

    private fun onAttachmentRectFound(
        result: String,
        cutoutCloudBitmap: Bitmap?,
        x: Int,
        y: Int,
        operateType: Int,
        imagePath: String,
        bundle: Bundle?
    ) {
        // A rect looked up by attachment id takes priority. The cached long-click rect is used
        // only when that lookup returns empty. With neither, or with no bitmap, nothing is
        // started.
        if (result.isNotEmpty()) {
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "startAIExtraWithAttachment: got rect by attachId: $result")
            mRect = result
            cutoutCloudBitmap?.let { bitmap ->
                startAIExtra(
                    bitmap, result, x, y,
                    startType = operateType,
                    destPath = imagePath,
                    extra = bundle
                )
            }
        } else if (!mLastLongClickRect.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG,
                "startAIExtraWithAttachment: using cached rect: $mLastLongClickRect"
            )
            val cachedRect = mLastLongClickRect!!
            mRect = cachedRect
            cutoutCloudBitmap?.let { bitmap ->
                startAIExtra(
                    bitmap, cachedRect, x, y,
                    startType = operateType,
                    destPath = imagePath,
                    extra = bundle
                )
            }
        } else {
            NoteLoggers.untitledLogger.e(TAG, "no rect found")
        }
    }

    /**
     * Unlike onAttachmentRectFound, an empty result here starts nothing and uses no cached rect.
     */
    private fun onAttachmentRectFallback(
        result: String,
        cutoutCloudBitmap: Bitmap?,
        x: Int,
        y: Int,
        operateType: Int,
        imagePath: String,
        bundle: Bundle?
    ) {
        if (result.isNotEmpty()) {
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "startAIExtraWithAttachment: got rect by attachId: $result")
            mRect = result
            cutoutCloudBitmap?.let { bitmap ->
                startAIExtra(
                    bitmap, result, x, y,
                    startType = operateType,
                    destPath = imagePath,
                    extra = bundle
                )
            }
        }
    }

    private fun startCalendarTodoList(context: Context) {
        try {
            val intent = Intent("oplus.intent.calendar.HOME_PAGE")
            intent.putExtra("page_type", 4)
            // NEW_TASK is set because the given context may not be an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            NoteLoggers.untitledLogger.e("WVNoteViewEditFragment", "startCalendarTodoList error: " + e.message)
            // Shown when no app handles the calendar action.
            mDialogFactory.value.showDialog(38, null)
        } catch (e: SecurityException) {
            NoteLoggers.untitledLogger.error(
                "WVNoteViewEditFragment",
                "oplus.intent.action.PERMISSION_APP_DETAIL permission error  " + e.message
            )
            Toast.makeText(
                context,
                context.resources.getString(R.string.to_calendar_exception),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    private fun startH5Share(
        lifecycleId: Int,
        noteId: String
    ) {
        context?.let { context->
            val startIntent = Intent(context, NoteH5ShareService::class.java).apply {
                putExtra("lifecycleId", lifecycleId)
                putExtra("note_id", noteId)
            }
            // startForegroundService requires the service to call startForeground soon after it
            // starts. Nothing is started while the fragment is detached, because context is then
            // null.
            context.startForegroundService(startIntent)
        }
    }

    internal fun startImagePreview(uri: Uri?, anchor: Rect?, bitmap: Bitmap?, attachmentId: String?, noteId: String?) {
        try {
            val previewModule = ModuleRegistry.get(PreviewModuleApi::class.java)
            val instance = previewModule.newInstance(requireContext())

            instance.showImagePreview(
                requireContext(),
                anchor,
                uri,
                bitmap,
                attachmentId,
                noteId,
                object : EditorModule.SaveListener {
                    override fun onSave(bitmap: Bitmap?) {
                        if (bitmap == null) {
                            NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "[GalleryAiPaint] bitmap is null")
                            return
                        }
                        // The save is dropped when there is no rich data, or when no web item
                        // holds an attachment with this id (indexOfFirst returns -1).
                        val richData = mViewModel.mRichData ?: return
                        val webItem =
                            richData.webItems.indexOfFirst { item -> item.attachment?.attachmentId == attachmentId }
                        if (webItem != -1){
                            updateImageWithBitmap(bitmap, richData.metadata.localId, richData.webItems[webItem], richData, webItem,  false, false)
                        }
                    }
                }
            )
            NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "[GalleryAiPaint] startImagePreview: started with uri = $uri, rect = $anchor bitmap=$bitmap")
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.e("WVNoteViewEditFragment", "[GalleryAiPaint] startImagePreview: error " + e.message)
        }
    }

    private fun startOcrAnimation() {
        NoteLoggers.untitledLogger.error("WVNoteViewEditFragment", "startOcrAnimation")
        // Item 8 of toolbarView3 is cast with "as?", so a missing view or a view that is not a
        // ScanItem leaves the animation untouched instead of throwing.
        val scanItem = mRichEditor?.mToolbar?.toolbarView3?.findItemView(8) as? ScanItem?
        scanItem?.setOcrState(true)
    }

    private fun stopOcrAnimation() {
        val scanItem = mRichEditor?.mToolbar?.toolbarView3?.findItemView(8) as? ScanItem?
        scanItem?.setOcrState(false)
    }

    private fun switchTableEditMenuInWv(
        isNeedShowTableMenu: Boolean,
        isNeedShowRichTableMenu: Boolean
    ) {
        // Recycled notes never get the table edit menu switched.
        if (isRecycledNote) {
            NoteLoggers.untitledLogger
                .d("WVNoteViewEditFragment", "isRecycledNote so not do switchTableEditMenuInWv")
            return
        }
        menuHelper?.switchTableEditMenu(
            this,
            isNeedShowTableMenu,
            isNeedShowRichTableMenu,
            mRichEditor?.mToolbar?.getCurrentMode() == 3
        )
    }

    private fun syncSkinBackgroundWidth(targetWidth: Int) {
        // This is a no-op when the skin view or its layout params are missing, or when the width
        // already matches. That avoids a redundant layout pass.
        val skinView = mBackGround ?: return
        val params = skinView.layoutParams ?: return
        val currentWidth = params.width
        if (currentWidth == targetWidth) {
            return
        }
        NoteLoggers.untitledLogger
            .d("WVNoteViewEditFragment", "syncSkinBackgroundWidth from=$currentWidth to=$targetWidth")
        params.width = targetWidth
        // The params are assigned back so the view requests a new layout with the changed width.
        skinView.layoutParams = params
    }

    internal fun takePhoto() {
        insertAttachmentChecking {
            externalHelper.doTakePhoto()
            StatisticsUtils.setEventInsertPicture(MyApplication.appContext, 0)
        }
    }

    internal fun takePhotoOrVideo(menuView: View?, menuItemView: View?) {
        insertAttachmentChecking {
            // Multi-window mode is checked before free-form mode. Both leave edit mode and show a
            // toast instead of the capture popup.
            if (isInMultiWindowMode()) {
                enterViewMode()
                ToastUtils2.showFragmentToastWithDuration(
                    this@WVNoteViewEditFragment,
                    R.string.take_photo_no_use_in_mutiwindow,
                    Toast.LENGTH_SHORT
                )
            } else if (
                OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
            ) {
                enterViewMode()
                ToastUtils2.showFragmentToastWithDuration(
                    this@WVNoteViewEditFragment,
                    R.string.take_photo_no_use_in_zoomwindow,
                    Toast.LENGTH_SHORT
                )
            } else {
                showTakePhotoOrVideoPopup(menuView ?: return@insertAttachmentChecking, menuItemView ?: return@insertAttachmentChecking)
            }
        }
    }

    internal fun takeVideo() {
        insertAttachmentChecking {
            externalHelper.doTakeVideo()
        }
    }

    internal fun tpLog(msg: String) {
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "twopane_tag  $msg, tp=$twoPane, " +
                "ui=${mViewModel.mCurrentUiMode.value}, pvVisible=${mPaintView?.visibility == View.VISIBLE}" +
                ", loaded=$editingPaintHasLoad")
    }

    private fun unRegisterBaiduInputShareLocalReceiver() {
        NoteLoggers.untitledLogger
            .d("WVNoteViewEditFragment", "unRegisterBaiduInputShareLocalReceiver")
        // The receiver is unregistered only if it exists and the fragment still has a context.
        context?.let { context->
            baiduInputShareLocalReceiver?.let {
                LocalBroadcastManager.getInstance(context)
                    .unregisterReceiver(it)
            }
        }
    }

    private fun unregisterChooseNotebookListener() {
        // This passes the same listener to setFolderSelectedListener under this fragment's key
        // rather than clearing it, so the callback stays attached to the notebook agent.
        notebookAgent.setFolderSelectedListener("WVNoteViewEditFragment", chooseNotebookListener)
    }

    internal fun updateAddQuickBtnEnable() {
        // The quick-note button follows whether the editor has content, and the quick toolbar is
        // refreshed to match.
        mAddQuickNote?.let {
            it.isEnabled = editorHasContent()
            updateQuickToolbar()
        }
    }

    private fun updateAddWidgetBtnEnabled(enabled: Boolean) {
        if (!enabled) {
            mAddWidgetBtn?.isEnabled = false
            return
        }
        // The power-save check runs on Dispatchers.Default and only the menu update is posted back
        // to Main. A disable request is applied at once with no check.
        lifecycleScope.launch(Dispatchers.Default) {
            val isSuperPowerSaving = isSuperPowerSaveMode()
            withContext(Dispatchers.Main) {
                mAddWidgetBtn?.isEnabled = !isSuperPowerSaving
            }
        }
    }

    private fun updateAiMenuImg() {
        val isAiAbilityAvailable = AiKitSupportManager.isAiKitSupported()
        val isAigcAbilityAvailable = AIGCSupportManager.getAiRewriteSupport() == 1
        // AI kit support takes priority over AIGC rewrite support; the icon is hidden only when
        // neither is available.
        if (isAiAbilityAvailable) {
            context?.let { context ->
                mAiMenuImgPad?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.color_menu_tab_ic_ai_selector))
            }
        } else if (isAigcAbilityAvailable) {
            context?.let { context ->
                mAiMenuImgPad?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.color_menu_tab_ic_aigc_selector))
            }
        } else {
            mAiMenuImgPad?.visibility = View.GONE
        }
    }

    internal fun updateDividerLine(scrollY: Int) {
        val context = context ?: return
        val noteTimeBarHeight = context.resources.getDimensionPixelSize(com.ixlalor.note.R.dimen.note_time_bar_height)
        val noteTitleLineHeight = context.resources.getDimensionPixelSize(com.ixlalor.note.R.dimen.note_title_line_height)
        val noteTitleLineMarginTop = context.resources.getDimensionPixelSize(com.ixlalor.note.R.dimen.note_title_line_margin_top)
        val addHeight = noteTimeBarHeight + noteTitleLineHeight + noteTitleLineMarginTop
        // Divider alpha ramps across the title line. For example, with time bar 40, margin 8 and
        // line 20, scrollY 58 gives (58-40-8)/20 = 0.5. Between the time bar and the margin the
        // value is negative.
        val v: Float = when {
            scrollY < noteTimeBarHeight -> {
                0f
            }
            scrollY <= addHeight -> {
                // A zero line height would divide by zero, so the divider is treated as fully
                // shown.
                if (noteTitleLineHeight != 0) {
                    (scrollY - noteTimeBarHeight - noteTitleLineMarginTop).toFloat() / noteTitleLineHeight.toFloat()
                } else {
                    1f
                }
            }
            else -> {
                1f
            }
        }
        mDividerLineView?.alpha = v
    }

    // 更新涂鸦按钮显隐
    private fun updateDoodleButtonVisibility() {
        val isVisible = isToolbarVisibleWhenInOverlayMode()
        val isOpenForceTextMode = context?.run {
            // The default for a missing preference differs by platform. On newer builds with the
            // second feature, force-text mode defaults to off; otherwise it defaults to on.
            if(OplusFeatureConfigManagerProxy.isSecondFeatureEnabled() && (OplusBuildProxy.getValbeRenVersion() ?: 0) >= 36) {
                getSharedPreferences("quick_input_switch_status",Context.MODE_PRIVATE).
                getBoolean("quick_input_switch_key",false)
            } else {
                getSharedPreferences("quick_input_switch_status",Context.MODE_PRIVATE).
                getBoolean("quick_input_switch_key",true)
            }
        } ?: false
        // 1：同步快捷输入开关状态
        val toolbarController = mRichEditor?.mToolbar
        if (toolbarController is TraditionToolbarController) {
            // Toolbar state is only rewritten when the flag actually changes, which avoids a full
            // adapter refresh on every call.
            if (toolbarController.pendingInsetsFlag !=isOpenForceTextMode){
                toolbarController.pendingInsetsFlag = isOpenForceTextMode
                // 更新 ExtraItem
                val extraPanel = toolbarController.extraPanel
                if (extraPanel != null) {
                    val paintResId = com.oplus.richtext.editor.R.string.paint_entry
                    // The paint entry is hidden while force-text mode is on.
                    val isPaintVisible = !isOpenForceTextMode
                    val adapter = extraPanel.extraView?.adapter
                    if (adapter is ToolbarExtraView.ExtraItemAdapter) {
                        adapter.visibleItems.find { it.titleRes == paintResId }?.let { item ->
                            if (item.isVisible != isPaintVisible) {
                                item.isVisible = isPaintVisible
                                adapter.refreshVisibleItems()
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
            val toolbarView3 = toolbarController.toolbarView3
            if (toolbarView3 is TraditionToolbarView) {
                // 2: 更新 padding
                val context = toolbarView3.context
                // When the toolbar is shown in overlay mode, 86dp is reserved on both sides for
                // the paint tool menu; otherwise there is no padding.
                val paintToolMenuSpacePX = if(isVisible) context.dp2px(86f) else 0
                toolbarView3.layout.setPadding(paintToolMenuSpacePX, 0, paintToolMenuSpacePX, 0)
            }
        }
    }

    private fun updateIsCallDetail() {
        val callDetailEffectiveInWV = isCallDetailEffectiveInWV()
        mRichEditor?.isCallDetail = callDetailEffectiveInWV
        // The large menu is only refreshed when call detail takes effect. Turning it off does not
        // rebuild the menu here.
        if (callDetailEffectiveInWV) {
            updateLargeMenu()
        }
    }

    /**
     * @param isSpecialCallDetail Whether it's the special call detail. If it is, different menu items will be hidden
     */
    private fun updateLargeMenu(isSpecialCallDetail:Boolean = false) {
        val shouldShowTop =
            activity?.let { ToolbarShowHelper.shouldShowTopToolbar(it, twoPane, getWebFragmentWidth()) } ?: false
        val isCallDetailEffectiveInWV = isCallDetailEffectiveInWV()
        val isQuickNote = activity is QuickNoteViewRichEditActivity
        NoteLoggers.basic.log(3, "WVNoteViewEditFragment", "updateLargeMenu: shouldShowTop:$shouldShowTop" +" isCallDetailEffectiveInWV:"+isCallDetailEffectiveInWV+" isSpecialCallDetail:$isSpecialCallDetail"+",isQuickNote:$isQuickNote")
        mUiHelper.dismissTextMenu()
        updateNavigationIcon()
        // Special call detail forces the top-toolbar layout even when the other conditions would
        // pick the bottom one.
        if ((shouldShowTop && !isCallDetailEffectiveInWV && !isQuickNote) || isSpecialCallDetail) {
            // This is a shared static flag set from the current note. A recycled note shows the
            // top toolbar with every insert entry and undo/redo hidden.
            RichUiHelper.fontScaleInitialized = isRecycledNote
            if (RichUiHelper.fontScaleInitialized) {
                updateLargeImgMenu(
                    this,
                    isAiVisible = false,
                    isVoiceVisible = false,
                    isExtraVisible = false,
                    isPaintVisible = false,
                    isTodoVisible = false,
                )
                updateRedoUndoVisible(false, false, this)
            } else {
                val currentActivity = activity
                // This call sets the AI pad icon's visibility, and the next statement reads that
                // visibility. The order must be kept.
                aigcTextHelper.isShowAIMenu(mAiMenuImgPad, false)
                updateLargeImgMenu(
                    this,
                    isAiVisible = (mAiMenuImgPad?.visibility == View.VISIBLE),
                    isVoiceVisible = currentActivity?.let { SpeechAgentFactory.isEnabled(it) } ?: true,
                    isExtraVisible = !isQuickNote,
                    isPaintVisible = true,
                    isTodoVisible = true
                )
                // During voice input the undo/redo buttons keep their current state.
                if (!mViewModel.isVoiceInput) {
                    if (com.heytap.cloud.sdk.base.SdkUtils.isViewMode2(this) && isHideReUndoBtn()) {
                        updateRedoUndoVisible(false, false, this)
                    } else {
                        updateRedoUndoVisible(true, false, this)
                    }
                }
                showOrHideRichMenu()
                // In top-toolbar mode the table panel is hidden and its toolbar suppressed; the
                // table menu moves into the large toolbar instead.
                tableToolPanel?.needShowToolBar = false
                tableToolPanel?.setVisible(View.GONE)
                switchTableEditMenuInWv(isNeedShowTableMenu(), true)
            }
        } else {
            updateLargeImgMenu(
                this, false,
                isVoiceVisible = false,
                isExtraVisible = false,
                isPaintVisible = false,
                isTodoVisible = false
            )
            // In bottom-toolbar mode the table panel supplies its own toolbar, and redo/undo uses
            // the second flag position instead of the first.
            tableToolPanel?.needShowToolBar = true

            switchTableEditMenuInWv(isNeedShowTableMenu(), false)
            if (!mViewModel.isVoiceInput) {
                if (com.heytap.cloud.sdk.base.SdkUtils.isViewMode2(this) && isHideReUndoBtn()) {
                    updateRedoUndoVisible(false, false, this)
                } else {
                    updateRedoUndoVisible(false, true, this)
                }
            }
            showOrHideRichMenu()
        }
    }

    private fun updateNavigationIcon() {
        lifecycleScope.launch(Dispatchers.Default) {
            // Reading isTaskRoot needs the activity. If the fragment is detached, the coroutine
            // exits quietly.
            val isTask = activity?.isTaskRoot ?:  return@launch
            NoteLoggers.basic.log(3, "WVNoteViewEditFragment", "isTaskRoot:$isTask")
            withContext(Dispatchers.Main) {
            }
        }
    }

    private fun updateNoteTime(createTime: Long,updateTime: Long) {
        mNoteTimeLinearLayout?.let {
            // Sort rule 1 and newly created notes show the creation time; otherwise the update
            // time is shown.
            if (SortRule.readSortRule() == 1 || mViewModel.mIsCreateNote) {
                it.updateNoteTime(createTime)
            } else {
                it.updateNoteTime(updateTime)
            }
        }
    }

    private fun updatePaintImageVersion() {
        NoteLoggers.basic.log(3, "WVNoteViewEditFragment", "updatePaintImageVersion")
        val richData = mViewModel.mRichData ?: return
        val noteGuid = richData.noteGuid ?: return
        // Both IDs come from editingPaintInfo. If either is missing, nothing is updated.
        val attachId = editingPaintInfo?.attachId ?: return
        val paintId = editingPaintInfo?.paintId ?: return
        // The attachment is built only to resolve paths from the attach ID and note GUID; the 0 is
        // its type argument as passed.
        val attachment = Attachment(attachId, noteGuid, 0)
        // If the paint file is not on disk yet, the web view is left untouched, so it never points
        // at a missing file.
        if(!FileUtil.isFileExist(attachment.absolutePath(MyApplication.appContext))){
            return
        }
        // The paint is pushed back as an existing, no-longer-editing entry, keyed by its
        // attachment ID.
        webViewContainer?.updatePaint(
            attachId, PaintInfo(
                isNewInserted = false,
                attachId = attachment.attachmentId,
                paintId = paintId,
                dataPath = attachment.relativePath(),
                editing = false
            ), null
        )
    }

    private fun updateRichData(block: (CoroutineScope, Boolean?) -> Unit) {
        // Read on the calling thread before the IO launch, so the block gets the cover-paint state
        // as it was when the update was requested.
        val isCoverPaintEmpty = mCoverDoodlePresenter?.isCoverPaintEmpty
        webViewContainer?.let { webView ->
            NoteLoggers.DEFAULT.log(3, TAG, "updateRichData webViewContainer not null, twoPane=$twoPane")
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    NoteLoggers.DEFAULT.log(3, TAG, "updateRichData tp = $twoPane")
                    val webViewDataOptimized = mViewModel.getWebViewDataOptimized(webView)
                    // 编辑器、WebView 回传或标题已有文字时不进入回收路径
                    val hasLiveTextContent = textLength > 0 ||
                        webViewDataOptimized?.text?.isNotBlank() == true ||
                        mViewModel.titleStr?.isNotBlank() == true
                    // Any live text in the editor, the WebView data or the title rules out
                    // recycling, even if the stored data would pass verifyDataForRecycle.
                    val isRecycle = if (hasLiveTextContent) {
                        NoteLoggers.DEFAULT.log(3, TAG,
                            "updateRichData skip recycle by live editor content " +
                                "textLength=$textLength " +
                                "webTextLength=${webViewDataOptimized?.text?.length ?: -1} " +
                                "titleLength=${mViewModel.titleStr.length}"
                        )
                        false
                    } else {
                        mViewModel.verifyDataForRecycle(mViewModel.contentHasTable)
                    }
                    // A pending delete-all only takes effect when recycling is also confirmed.
                    // Otherwise the WebView data is kept.
                    val sJustDeleteAllContent = isRecycle && mViewModel.deleteAllContent
                    NoteLoggers.DEFAULT.log(3, TAG, "updateRichData: isRecycle=$isRecycle deleteAllContent=${mViewModel.deleteAllContent}")
                    val data = if (sJustDeleteAllContent) null else webViewDataOptimized
                    // The view model fields are written on the main thread. withContext suspends
                    // until they are set, so the block only runs after them.
                    withContext(Dispatchers.Main) {
                        if (sJustDeleteAllContent) {
                            // The flag is cleared here, so one delete-all request clears the data
                            // only once.
                            mViewModel.deleteAllContent = false
                            mViewModel.webViewData = null
                            mViewModel.showTip = true
                        } else {
                            mViewModel.webViewData = data
                            // The tip shows when there is no data or its text is null or empty.
                            mViewModel.showTip = data == null || data.text.isNullOrEmpty()
                        }
                        // Reset on every path, so the next load counts as not yet successful.
                        mViewModel.initLoadSuccess = false
                    }
                    // The block runs on the IO coroutine. If anything above throws, it never runs
                    // and the error is only logged.
                    block.invoke(this, isCoverPaintEmpty)
                } catch (e: Throwable) {
                    NoteLoggers.DEFAULT.e(TAG, "updateRichData: error=${e.message}")
                }
            }
        } ?: run {
            NoteLoggers.DEFAULT.e(TAG, "updateRichData webViewContainer null")
        }
    }

    /**
     * Updates the font scale and content width of the WebView, animating the switch
     * between full width and the narrower content width.
     */
    fun updateScaleAndWebViewWidth(firstIn: Boolean = false, mode: Int? = null, isCallDetail: Boolean = true) {
        val context = context ?: return
        if (wvCaptureScreenHelper.isWebViewCapturing) return
        NoteLoggers.DEFAULT.log(3, TAG, "updateScaleAndWebViewWidth firstIn=$firstIn mode=$mode webContentInited=$webContentInited")
        // Before web content is ready, only a first entry or mode 2 may go on.
        if (!webContentInited && firstIn.not() && mode != 2) {
            return
        }
        cssProperty?.updateScaledDensity(true)
        var switchToScale = false
        var switchToFull = false
        mRichRecyclerView?.let { webView ->
            val fontScale = mUiHelper.applyGNFontSize(context.resources.configuration.fontScale)
            var contentWidth = ViewGroup.LayoutParams.MATCH_PARENT
            // Because && binds tighter than ||, isSpecialState alone is enough to narrow the
            // width.
            if (isCallDetailEffectiveInWV() && isCallDetail || isSpecialState) {
                NoteLoggers.DEFAULT.log(3, TAG, "updateScaleAndWebViewWidthForCallDetail in other $isSpecialState")
                // The content takes half the screen width, for example 1080 px gives 540.
                contentWidth = ScreenUtil.getScreenWidth() / 2
                if (isSpecialState) {
                    // isSpecialState lasts for a single call and is cleared once used.
                    isSpecialState = false
                }
            }
            NoteLoggers.DEFAULT.log(3, TAG, "updateScaleAndWidth fontScale=${fontScale} contentWidth=$contentWidth webView.width=${webView.layoutParams.width}")
            val webViewParams = webView.layoutParams
            // Animation and the width swap happen only when the width actually changes. Otherwise
            // only the font scale and skin width are refreshed.
            if (webViewParams.width != contentWidth) {
                // switchToScale: 从满屏切到内容宽度；switchToFull: 从内容宽度切回满屏
                switchToScale = webViewParams.width == ViewGroup.LayoutParams.MATCH_PARENT
                switchToFull = webViewParams.width != ViewGroup.LayoutParams.MATCH_PARENT &&
                    contentWidth == ViewGroup.LayoutParams.MATCH_PARENT
                val isScaledToContentAndNotPencil = switchToScale || switchToFull
                // The first entry applies the new width at once, without animating.
                val isAnimating = isScaledToContentAndNotPencil && !firstIn
                // A second animated switch is dropped while one is still running, so two
                // animations never overlap.
                if (isAnimating && scaleSwitchAnimatorHelper.isAnimating) {
                    NoteLoggers.DEFAULT.log(3, TAG, "updateScaleAndWebViewWidth isAnimating return")
                    return
                }
                if (switchToScale && isAnimating) {
                    // The editor is read-only while animating from full width to content width.
                    // onEnd turns editing back on.
                    webViewContainer?.setReadOnly(true)
                }
                scaleSwitchAnimatorHelper.startScaleModeAnimation(
                    webView, mPaintView, mBackGround, isAnimating, object : ScaleSwitchAnimatorHelper.ScaleAnimationCallback {
                        // The font scale and width are applied at the animation's midpoint,
                        // together with the skin background width, so they change in step.
                        override fun onHalf() {
                            webViewContainer?.setFontScale(fontScale, null)
                            webView.layoutParams = webViewParams.apply { width = contentWidth }
                            syncSkinBackgroundWidth(contentWidth)
                        }

                        override fun onEnd() {
                            if (switchToScale) {
                                webViewContainer?.setReadOnly(false)
                            }
                        }
                    })
            } else {
                webViewContainer?.setFontScale(fontScale, null)
                syncSkinBackgroundWidth(contentWidth)
                // The width did not change, so no switch back to full width took place and no
                // toast follows.
                switchToFull = false
            }
        }
        val isOnlyInThirdDetailEffective = if (activity is NoteViewRichEditActivity) {
            val editActivity = activity as NoteViewRichEditActivity
            // Only a fold device whose edit screen counts as small qualifies.
            val isSmallFoldScreen = isDeviceFold && ScreenUtil.isEditScreenSmallScreen(activity)
            (editActivity.isOnlyInThirdDetailEffective(editActivity) && isSmallFoldScreen).also {
                NoteLoggers.DEFAULT.log(3, TAG, "isOnlyInThirdDetailEffective = $it")
            }
        } else false
        NoteLoggers.DEFAULT.log(3, TAG, "updateScaleAndWebViewWidth isPaintEmpty=true switchToScale=$switchToScale switchToFull=$switchToFull")
        // In two-pane mode on tab index 1, the width still changes but no toast is shown.
        if (twoPane && sharedViewModel.currentTabIndex.value == 1) {
            NoteLoggers.DEFAULT.log(3, TAG, "updateScaleAndWebViewWidth in todo tab")
            return
        }
        // Narrowing shows the auto-scale toast in modes 1 and 2. Widening shows the cancel toast
        // only in mode 1, and not when the third-detail-only small fold case applies.
        if ((mode == 2 || mode == 1) && switchToScale) {
            ToastUtils2.showFragmentToastWithDuration(this, R.string.paint_area_auto_scale, 1)
        } else if (mode == 1 && switchToFull && !isOnlyInThirdDetailEffective) {
            ToastUtils2.showFragmentToastWithDuration(this, R.string.canvas_cancel_auto_scale, 0)
        }
    }

    /**
     * The bottom margin is the toolbar height plus the navigation bar inset, for example 120 + 60
     * = 180. A null toolbar counts as 0.
     */
    private var updateScrollbarBottomMargin = { toolbarView: AbsToolbarView?, that: WVNoteViewEditFragment ->
        val tbHeight = toolbarView?.height ?: 0
        NoteLoggers.DEFAULT.log(3, TAG, "uiModeCallback tbHeight=$tbHeight,navigationBarInsetsBottom=${that.mNavigationBarInsetsBottom}")
        that.mRichEditor?.wvScrollbarView?.updateBottomMargin(tbHeight + that.mNavigationBarInsetsBottom)
    }

    private fun updateSkinTranslationY(translationY: Float) {
        // Manual skins and the one excluded skin id keep their position; the listed skin ids move
        // at 0.8 of the offset, the rest move by the full offset.
        val skinId = mViewModel.mRichData?.metadata?.skinId ?: return
        if (SkinData.isManualSkin(skinId)) return
        if (skinId == "5f310338be2ad80067915d2b") return
        mSkinLayout?.let {
            val realTy = when (skinId) {
                "5f3b73ad0629f96b40b5f355" -> translationY * 0.8F
                "img_skin_2" -> translationY * 0.8F
                "5f31304abe2ad80067915d2c" -> translationY * 0.8F
                "img_skin_4" -> translationY * 0.8F
                else -> translationY
            }
            it.translationY = realTy
        }
    }

    /**
     * After a cover paint, copies the current raw text into the live rich note once.
     */
    fun updateSplitRichNoteRawText() {
        // Does nothing unless the shared flag is set; the flag is cleared only after a raw text
        // has been copied, so a null raw text leaves it set for a later call.
        if (!isCoverPaint) return
        val rawText = mViewModel.mRichData?.metadata?.rawText
        if (rawText != null) {
            mViewModel.mRichNoteLive.value?.metadata?.rawText = rawText
            isCoverPaint = false
        }
    }

    /**
     * Returns the translation applied to the time bar and tips, or 0 when nothing moved or when
     * the view is missing or not a WVJBWebView.
     */
    fun updateTimeBarAndErrorTipsTranslationY(dy: Int): Float {
        return mNoteTimeLinearLayout?.run {
            val recyclerView = mRichRecyclerView
            // Scroll position comes from the bridge web view; any other WebView type leaves
            // everything in place.
            val webView = recyclerView as? WVJBWebView ?: return 0f
            val timeBarHeight = this.height
            val errorTipHeight =
                mErrorCOUIToolTips?.run { height + ((layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0) + ((layoutParams as? MarginLayoutParams)?.topMargin ?: 0) } ?: 0
            val diffTipsHeight =
                mDiffCOUIToolTips?.run { height + ((layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0) + ((layoutParams as? MarginLayoutParams)?.topMargin ?: 0) } ?: 0
            val tipsHeight = timeBarHeight + errorTipHeight + diffTipsHeight
            // Moves only while the bar still has room to travel: scrolling up (dy < 0) while
            // partly hidden and the page is within the tips band, or scrolling down (dy > 0) until
            // fully hidden at -tipsHeight.
            if ((dy < 0 && this.translationY < 0 && webView.scrollY <= tipsHeight) || (dy > 0 && this.translationY > -tipsHeight)) {
                // The time bar and the tips follow the web view scroll together
                val translationY = max(-tipsHeight, -webView.scrollY).toFloat()
                this.translationY = translationY.coerceAtMost(0f)
                mErrorCOUIToolTips?.translationY = translationY
                mDiffCOUIToolTips?.translationY = translationY
                // The time bar counts as shown while any part of it is still on screen; e.g. bar
                // height 60 and translationY -59 is shown, -60 is hidden.
                val isShow = translationY > -timeBarHeight
                mViewModel.isTimeBarVisible = isShow
                mRichEditor?.setShowTimeBar(isShow)
                NoteLoggers.untitledLogger.log(3, TAG, "updateTimeBarAndErrorTipsTranslationY, timeBar isShow: $isShow translationY=$translationY")
                mRichEditor?.mBackGround?.translationY = translationY
                mRichEditor?.mBackCloth?.translationY = translationY
                // Any stored value smaller than the time bar height is reset to 0; larger values
                // are kept unchanged.
                mRectScrollY = if (mRectScrollY < timeBarHeight) 0f else mRectScrollY
                // The skin is limited to the time bar height, not the full tips height, so it
                // stops moving earlier than the bar and tips.
                updateSkinTranslationY(max(-timeBarHeight, -webView.scrollY).toFloat())
                return translationY
            }
            return 0f
        } ?: 0f
    }

    private fun updateToolBarMenu(index: Int) {
        when (index) {
            R.id.menu_encrypt -> {
                if (noteBookViewModel.isCurrentDetailFolderEncrypted()) {
                    mEncryptBtn?.setTitle(R.string.set_unencrypted_to_folder)
                } else {
                    mEncryptBtn?.setTitle(R.string.set_encrypted_to_folder)
                }

            }

            R.id.menu_top_note -> {
                val topTime = mViewModel.mRichData?.metadata?.topTime ?: 0L
                if (topTime > 0L) {
                    mTopNoteBtn?.setTitle(R.string.option_note_cancel_toped)
                } else {
                    mTopNoteBtn?.setTitle(R.string.option_note_top)
                }
            }

            else -> {
            }
        }

    }

    internal open fun updateToolbarAndCompleteBtn() {
        // The quick-note subclass keeps its own toolbar layout.
        if (this is WVQuickNoteViewEditFragment) {
            return
        }
        val editCompleteBtnParams = mEditCompleteBtn?.layoutParams as? MarginLayoutParams
        // Aligns the complete button's end with the toolbar's right padding.
        editCompleteBtnParams?.marginEnd = mToolBar?.paddingRight ?: 0
        mEditCompleteBtn?.layoutParams = editCompleteBtnParams
        val toolbarParams = mToolBar?.layoutParams as? MarginLayoutParams
        // Reserve the measured width of the visible complete button at the toolbar's end
        if (mEditCompleteBtn?.visibility == View.VISIBLE) {
            // Measured with unspecified specs so its width is known even before layout.
            mEditCompleteBtn?.measure(0, 0)
            toolbarParams?.marginEnd = mEditCompleteBtn?.measuredWidth ?: 0
        } else {
            toolbarParams?.marginEnd = 0
        }
        mToolBar?.layoutParams = toolbarParams
    }

    internal fun updateToolbarSpecialState(selInfo: SelectionInfo?) {
        if (selInfo == null) {
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "updateToolbarSpecialState error: $selInfo, $isHigherFeatureListVersion"
            )
            return
        }
        // Order sets priority: the higher feature list version wins over summary and AIGC, which
        // win over title, table and call detail states.
        val toolbarState = when {
            isHigherFeatureListVersion -> ToolbarState(9, true, null)
            checkIsDoingSummary() -> {
                // While a summary is being generated the panel is hidden and tapping a disabled
                // control shows a toast.
                richTextToolPanelViewModel.updatePanelVisibility(context, false)
                ToolbarState(7, true) {
                    ToastUtils2.showFragmentToastWithDuration(this, R.string.generating_and_not_support_edit, 0)
                }
            }
            checkIsDoingAigc() -> {
                richTextToolPanelViewModel.updatePanelVisibility(context, false)
                ToolbarState(8, true, null)
            }

            selInfo.isInTitle && isTitleFocus == true -> ToolbarState(3, true, null)
            selInfo.inInTable && isContentFocus == true || selInfo.isCellSel -> ToolbarState(6, true, null)
            isCallDetailEffectiveInWV() -> ToolbarState(5, true, null)
            // The speech dialog disables the toolbar only when no permission check is running.
            isShowSpeechDialog && !isCheckingPermissions -> ToolbarState(100, false, null)
            else -> ToolbarState(100, true, null)
        }

        val needShowRichTableMenu = isNeedShowRichTableMenu()
        val needShowTableMenu = isNeedShowTableMenu()

        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "updateToolbarSpecialState = $toolbarState, isNeedShowRichTableMenu:$needShowRichTableMenu"
        )

        mRichEditor?.mToolbar?.updateSpecialState(toolbarState)
        menuHelper?.updateSpecialState(this, toolbarState)
        switchTableEditMenuInWv(needShowTableMenu, needShowRichTableMenu)
        // Opening the table menu first closes any open rich text panel and its popups.
        if (needShowTableMenu) {
            mRichEditor?.absToolbar?.let {
                val richTextPanel = it.richTextPanel
                val toolbarCallback = it.toolbarCallback
                if (richTextPanel != null) {
                    toolbarCallback?.onRichTextPanelDismiss()
                    richTextPanel.dismissPopups()
                }
            }
        }
    }

    internal fun updateToolbarUiModeType(selInfo: SelectionInfo?) {
        if (selInfo == null) {
            NoteLoggers.untitledLogger.log(3, TAG, "updateToolbarSpecialState error: info is null")
        } else if (!selInfo.empty && !selInfo.isAttachNode) {
            // Leaving a table while the toolbar is in mode 1 switches it to mode 3; empty
            // selections and attachment nodes leave the mode alone.
            if (!selInfo.inInTable && mRichEditor?.mToolbar?.getCurrentMode() == 1) {
                mRichEditor?.mToolbar?.onModeChanged(3)
            }
        }
    }

    private fun updateWordCountView(count: Int) {
        val mContext: Context? = context
        val mResources: Resources? = mContext?.resources
        // Without a context the count is still passed along, with null text; negative counts show
        // as 0.
        val content: String? = if ((mContext != null) && (mResources != null)) {
            mResources.getString(R.string.richnote_text_count, count.coerceAtLeast(0))
        } else {
            null
        }
        mRichEditor?.updateWordView(count, content)
    }

    fun addPaintExtraImages(paintId: String) {
        val richData = mViewModel.mRichData ?: return
        val subAttachments = richData.subAttachments ?: return
        // Locks the sub-attachment list so that the restore and the removal from the deleted lists
        // happen together, with no other synchronized user changing it in between.
        synchronized(subAttachments) {
            // 获取恢复的画笔附属图片列表
            val extraAttachmentList = mViewModel.mDeletedPaintExtraList.filter {
                // Only type-0 extras linked to this paint id are restored.
                it.subAttachment?.associateAttachmentId == paintId && it.type == 0
            }
            if (extraAttachmentList.isEmpty()) {
                return
            }

            // 还原删除的图片
            val inNoteId = subAttachments.map { it.attachmentId }.toSet()
            // Skips extras whose id is already in the note, so restoring never adds a duplicate
            // attachment.
            val addFilterImages = extraAttachmentList.filter {
                !inNoteId.contains(it.attachmentId)
            }
            subAttachments.addAll(addFilterImages)
            extraAttachmentList.forEach {
                // Every matched extra leaves the deleted-file list, including ones skipped above
                // as already present.
                mViewModel.mDeletedAttachmentList.remove(it.absolutePath(MyApplication.appContext))
            }
            // 移除已经被添加回来的图片
            mViewModel.mDeletedPaintExtraList.removeAll(extraAttachmentList)
        }
    }

    fun asPictureToShare(result: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val jsonObject = JSONObject(result)
                val visualBase64 = jsonObject.optString("data")
                val visualWidthPx = jsonObject.optInt("width")
                // strip the data-URI prefix before decoding
                val base64Content = if (visualBase64.startsWith("data:image/webp;base64,")) {
                    // Drops the 23-character "data:image/webp;base64," prefix so only the raw
                    // Base64 payload reaches the decoder.
                    visualBase64.substring(23)
                } else {
                    visualBase64
                }
                val tableBitmap = BitmapUtil.base64ToBitmap(base64Content)
                if (tableBitmap == null) {
                    NoteLoggers.untitledLogger
                        .log(Log.DEBUG, TAG, "doShareTableToPicture bitmap is null")
                    runner?.dismiss()
                    return@launch
                }

                wvCaptureScreenHelper.saveTableScreenShotBitmap(tableBitmap)
                val screenWidth: Int = UiHelper.getScreenWidthDirectly(requireContext())
                val horizontalPadding: Int = requireContext().resources.getDimensionPixelSize(com.ixlalor.note.R.dimen.dp_24)
                val availableWidth = screenWidth - horizontalPadding
                // A picture wider than the screen minus the 24dp padding opens the
                // horizontal-scroll share screen instead of the plain one, and that screen also
                // gets the picture width.
                val isBigScreenShot = visualWidthPx > availableWidth
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "doShareTableToPicture screenWidth=$screenWidth padding=$horizontalPadding picWidth=$visualWidthPx picWidthMoreThanScreen=$isBigScreenShot"
                )
                val targetIntent = when {
                    isBigScreenShot -> Intent(requireContext(), ShareImageHorizontalScrollActivity::class.java)
                    else -> Intent(requireContext(), SaveImageAndShare::class.java)
                }.apply {
                    putExtra("key_share_table", true)
                    putIntentParaForShare(this, 1, null)
                    if (isBigScreenShot) {
                        putExtra("key_background_width", visualWidthPx)
                    }
                }
                startActivityForResult(targetIntent, 6)
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.e(TAG, "doShareTableToPicture error=${e.message}")
            }
            // Reached after success and after a caught error, so the delay dialog is dismissed
            // either way; the null-bitmap branch dismisses it itself before returning.
            runner?.dismiss()
        }
    }

    fun autoSaveTask(fromPaintEdit: Boolean = false) {
        // Saving counts as foreground only while attached, not UI-restricted, not already saving,
        // and either resumed or called from paint editing, which is allowed while not resumed.
        val isInForeground = activity != null && (isResumed || fromPaintEdit) && !isUIRestricted &&
                !mViewModel.isInSaving && !saveingNoteAndDoodle
        // Nothing to save when paint saving is complete and neither the rich note nor its metadata
        // changed.
        val needLessSave = mViewModel.isSavePaintCompleted && !mViewModel.isRichNoteOperated() && !mViewModel.isMetadataChanged()
        val isBusyInsert = !isInForeground || checkIsDoingSummary() || checkIsDoingAigc() || needLessSave
        if (isBusyInsert) {
            return
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "autoSaveTask: start auto save, fromPaintEdit=$fromPaintEdit")
        // A call from paint editing passes false for the external-action flag, whatever the helper
        // state; other calls pass whether the helper is still processing.
        saveNote(false, false, false, null, true, false, false, if (fromPaintEdit) {false} else {externalHelper.isProcessing()})
    }

    override fun backToTop() {
        if (isUIRestricted) {
            return
        }
        mRichRecyclerView?.scrollTo(0, 0)
        mCoverDoodlePresenter?.scrollToTopDoodle()
    }

    fun calculateBlockScaleRatio(paintView: View?): Float {
        if (paintView == null) {
            NoteLoggers.untitledLogger.e(TAG, "calculateDefaultBlockScaleRatio paintView is null")
            return 1.0f
        }

        val paintWith = paintView.width
        val resources = MyApplication.appContext.resources

        // 尺寸
        val largeScreenPaintWidth = resources.getDimensionPixelSize(com.ixlalor.note.R.dimen.dp_720)
        val smallScreenPaintWidth = resources.getDimensionPixelSize(com.ixlalor.note.R.dimen.dp_600)
        val defaultPaddingWidth = resources.getDimensionPixelSize(com.ixlalor.note.R.dimen.dp_80)
        val normalPadding = resources.getDimensionPixelSize(com.ixlalor.note.R.dimen.dp_24)
        val blockPadding = resources.getDimensionPixelSize(com.ixlalor.note.R.dimen.dp_32)
        // Below the 600dp width the block keeps 24dp + 32dp of padding; from 600dp up it is capped
        // at 720dp - 32dp and also leaves 80dp + 32dp. Example with density 1 and a 1000px view:
        // min(688, 888) = 688.
        val compareWidth = if (paintWith < smallScreenPaintWidth) paintWith - normalPadding - blockPadding else {
            minOf(largeScreenPaintWidth - blockPadding, paintWith - defaultPaddingWidth - blockPadding)
        }
        // Stored on the fragment as well as used here; for the 1000px example minScaleData = 688 /
        // 1000 = 0.688.
        minScaleData = compareWidth.toFloat() / 1f / (paintWith.toFloat())
        val minScale = minScaleData
        val temp = paintWith - defaultPaddingWidth
        // If removing only the 80dp padding would not make the block wider than the minimum, the
        // maximum falls back to width minus 24dp. For 1000px: 920 > 688, so maxScaleData = 0.92.
        val maxWidth = if (temp <= compareWidth) {
            paintWith - normalPadding
        } else {
            temp
        }
        maxScaleData = maxWidth.toFloat() / 1f / (paintWith.toFloat())
        val maxScale = maxScaleData
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "calculateDefaultBlockScaleRatio paintWith:$paintWith, padding:$normalPadding, blockWith:$compareWidth, largeScreen:$largeScreenPaintWidth, smallScreen:$smallScreenPaintWidth, blockPadding:$blockPadding, max=${maxScale}, min=${minScale}"
        )
        val ratio = maxScaleData / minScaleData
        // A zero-width view gives 0/0 for both scales, so the ratio is NaN; that case, and an
        // infinite ratio, returns 1 instead. For the 1000px example the ratio is 0.92 / 0.688,
        // about 1.337.
        return if (ratio.isInfinite() || ratio.isNaN()) {
            NoteLoggers.untitledLogger.e(TAG, "calculateDefaultBlockScaleRatio result is nan return default value")
            1f
        } else {
            ratio
        }
    }

    fun calculateDelayTime(
        savePaintInfo: PaintInfo?,
        newPaintInfo: PaintInfo?,
        paintUpdated: Boolean,
    ): Long {
        // No saved paint info, or paint that has not changed, needs no delay.
        val saveInfo = savePaintInfo ?: return 0L
        if (!paintUpdated) {
            return 0L
        }
        val paintWidth = saveInfo.imageWidth ?: 0f
        val paintHeight = saveInfo.imageHeight ?: 0f
        // Only an image above 3000 x 4000 on both sides gets the longest delay; this check runs
        // before the newPaintInfo check, so it wins even when new info exists.
        if (paintWidth > 3000f && paintHeight > 4000f) {
            return 380L
        }
        if (newPaintInfo != null) {
            return 150L
        }
        return 250L
    }

    open fun changeHint(hintString: String?) {

    }

    fun changePaintButtonLightOS(intent: Intent?) {
        intent?.extras?.let {
            // Replaces the shared companion pen when the intent carries one; without extras the
            // previous pen stays in use.
            currentPen = it.getParcelable("key_current_pen")
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,"changePaintButtonLightOS currentPen=$currentPen")
        }
        currentPen?.let {
            mRichEditor?.mToolbar?.toolbarView3?.apply {
                val type = mUiHelper.transformPaintTypeLightOS(it.penType)
                val r = it.red
                val g = it.green
                val b = it.blue
                this.setPaintType(type)
            }
        }
    }

    open fun changeReUndoDarkMode() {
        if (!isAdded) {
            return
        }
        val resource = context?.resources ?: return
        // Dark text means a light background, so enabled icons are black on it and white
        // otherwise.
        val normalColor = if (mIsTextDark) Color.BLACK else Color.WHITE
        val disableColor = if (mIsTextDark) {
            resource.getColor(com.ixlalor.note.R.color.disable_light, activity?.theme)
        } else {
            resource.getColor(com.ixlalor.note.R.color.disable_dark, activity?.theme)
        }
        if (mUndoBtn != null) {
            // A fresh drawable is created on each call so each tint applies to this button only,
            // and it follows the button's current enabled state.
            val undoDrawableCompat = VectorDrawableCompat.create(resource, com.ixlalor.note.R.drawable.ic_paint_undo, activity?.theme)
            if (undoDrawableCompat != null) {
                if (mUndoBtn?.isEnabled == true) {
                    undoDrawableCompat.setTint(normalColor)
                } else {
                    undoDrawableCompat.setTint(disableColor)
                }
                mUndoBtn?.setImageDrawable(undoDrawableCompat)
            }
        }
        if (mRedoBtn != null) {
            val redoDrawableCompat = VectorDrawableCompat.create(resource, com.ixlalor.note.R.drawable.ic_paint_redo, activity?.theme)
            if (redoDrawableCompat != null) {
                if (mRedoBtn?.isEnabled == true) {
                    redoDrawableCompat.setTint(normalColor)
                } else {
                    redoDrawableCompat.setTint(disableColor)
                }
                mRedoBtn?.setImageDrawable(redoDrawableCompat)
            }
        }
    }

  /**
   * Re-enables the soft input when the call detail view is in effect.
   */
  fun clearFlags() {
    val isCallDetailEffectiveInWV = isCallDetailEffectiveInWV()
    NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "clearFlags isCallDetailEffectiveInWV :" + isCallDetailEffectiveInWV)
    if (isCallDetailEffectiveInWV) {
      enableShowSoftInput()
      // Besides the fragment-level flag, the input method manager proxy is re-enabled only on
      // platform versions that support it.
      if (OplusBuildProxy.isVersionAtLeast37()) {
        OplusInputMethodManagerProxy.setShowSoftInputEnabled(true)
      }
    }
  }

  fun clearFlagThird() {
    val isOnlyThird = isOnlyThird
    NoteLoggers.logger.log(
      3,
      "WVNoteViewEditFragment",
      "clearFlagThird  isThirdLogDetailFragment:$isOnlyThird"
    )
    if (isOnlyThird) {
      enableShowSoftInput()
      if (OplusBuildProxy.isVersionAtLeast37()) {
        OplusInputMethodManagerProxy.setShowSoftInputEnabled(true)
      }
    }
  }

  open fun clearHint() {
  }

  fun checkShowCallContentTips() {
    val logger = NoteLoggers.logger
    logger.log(
      3, "WVNoteViewEditFragment",
      "checkShowCallCotentTips mDisableWhenSplitScreen: ${mSplitScreenHelper.mDisableWhenSplitScreen}"
    )
    // No tips are shown while this pane is masked for split screen.
    if (mSplitScreenHelper.mDisableWhenSplitScreen) {
      return
    }
    if (mViewModel.mCurrentUiMode.value == 1) {
      // In two-pane mode, tab index 1 is the to-do tab, where the call content tip does not apply.
      if (twoPane && sharedViewModel.currentTabIndex.value == 1) {
        logger.log(3, "WVNoteViewEditFragment", "currentTabIndex is todo")
        return
      }
      if (needShowContentTip) {
        if (hasAudioOriginalTipsNotShow()) {
          val bubbleTipManager = mBubbleTipManager
          val tipView = bubbleTipManager.tipView
          val tipPopup = bubbleTipManager.tipPopup
          // The guide tip is shown only when the stylus bubble in that mode is not currently on
          // screen and no AIGC work is running.
          if (("stylus_click_details_view_mode" != bubbleTipManager.tipMode || tipView == null || tipView.visibility != 0 || tipPopup == null || !tipPopup.isShowing)
            && !checkIsDoingAigc()
          ) {
            val data = mViewModel.mRichData
            val guide = data?.findFirstIdentifyVoiceItem()
            val attachmentId = guide?.attachment?.attachmentId
            val content = getCardTipsContent(null, 11)
            // The speech audio tip is checked from the guide's dismiss callback, and the early
            // return keeps it from also being checked right away.
            showCallContentGuideTips(
              this,
              attachmentId,
              content,
              {},
              { checkSpeechAudioTipsShow(this) }
            )
            return
          }
        }
        checkSpeechAudioTipsShow(this)
      }
    }
  }

  fun checkShowSameNote() {
    // Both observers are bound to viewLifecycleOwner, so this must be called after the view
    // exists. Either source changing re-runs the same check.
    SplitScreenWatcher.splitNoteStack.observe(viewLifecycleOwner) { checkTheSame() }
    SplitScreenWatcher.currentEditNoteId.observe(viewLifecycleOwner) { checkTheSame() }
  }

  /**
   * The mask shows when the split-screen watcher reports this note is also open in another pane,
   * keyed by this fragment's hashCode. While masked, the content is dimmed to 0.3 alpha and
   * editing is disabled through mDisableWhenSplitScreen.
   */
  fun checkTheSame() {
    val localId = mViewModel.mRichData?.metadata?.localId
    val maskVisible = SplitScreenWatcher.checkMaskScreenVisible(localId, this.hashCode().toString())
    if (maskVisible) {
      mContent?.alpha = 0.3f
      mNoteTimeLinearLayout?.alpha = 0.3f
      mMaskScreen?.let { maskScreen ->
        mSplitScreenHelper.mDisableWhenSplitScreen = true
        maskScreen.visibility = View.VISIBLE
        mPaintView?.disableEmergencySave()
        maskScreen.setOnClickListener { v -> checkTheSameLambda(this, v) }
        // The toolbar refresh waits 100 ms so it sees the disabled state set above.
        this.view?.postDelayed({
          updateQuickToolbar()
        }, 100L)
      }
    } else {
      // Restoring happens only when the mask is actually showing, so repeated calls do not undo
      // alpha or re-enable emergency save needlessly.
      mMaskScreen?.takeIf { it.visibility == View.VISIBLE }?.let { maskScreen ->
        mSplitScreenHelper.mDisableWhenSplitScreen = false
        mContent?.alpha = 1.0f
        mNoteTimeLinearLayout?.alpha = 1.0f
        maskScreen.visibility = View.GONE
        this.view?.postDelayed({
          mPaintView?.recoverEmergencySave()
        }, 100)
      }
    }
    // This is recomputed on every check, whatever the mask state.
    interCepterAigcClick =
      SplitScreenWatcher.checkIfTwoNoteOpened(this.hashCode().toString())
  }

  fun clearActionMode(needFinish: Boolean) {
    webViewContainer?.setAutoScroll(needFinish)
  }

  override fun checkInCall(): Boolean {
    return AudioPlayerManager.isInCallMode()
  }

  override fun checkIfHasPaint(hasPaint: Boolean) {
    NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "checkIfHasPaint hasPaint:$hasPaint")
    mViewModel.contentHasPaint = hasPaint
  }

  open fun changeToolBarAndStatusColorInDarkMode(contentTextColor: Int, isSkinClick: Boolean) {
    // Resources and the activity theme are needed below, so a detached fragment is skipped.
    if (!isAdded){
      return
    }
    // The menu tint follows the text color: dark text gets black icons, light text gets white.
    mIsTextDark = StatusBarUtil.getIsDarkColor(contentTextColor)
    val menuColor = if(mIsTextDark) {Color.BLACK} else {Color.WHITE}
    mMenuColor = menuColor
    changeStatusBarColor(mIsTextDark)
    changeReUndoDarkMode()
    updateNavigationIcon()
    // The share icon is only rebuilt when the fragment is visible and the item already carries an
    // icon. This leaves an icon-less share item untouched.
    var mShareBtnIcon: VectorDrawableCompat? = mShareBtn?.takeIf { isVisible && it.icon != null }
      ?.let {
        VectorDrawableCompat.create(
          resources,
          com.ixlalor.note.R.drawable.menu_ic_share,
          activity?.theme
        )
      }
    mShareBtnIcon?.let {
      it.setTint(menuColor)
      mShareBtn?.icon = it
    }
    var mRecoverIcon: VectorDrawableCompat? = mRecoverBtn?.takeIf { isVisible }
      ?.let {
        VectorDrawableCompat.create(
          resources,
          com.ixlalor.note.R.drawable.note_color_menu_ic_recover,
          activity?.theme
        )
      }
    mRecoverIcon?.let {
      it.setTint(menuColor)
      // An alpha of 77 out of 255 is about 30 %, matching the content dimming while split-screen
      // editing is disabled.
      it.setAlpha(if (mSplitScreenHelper.mDisableWhenSplitScreen) 77 else 255)
      mRecoverBtn?.icon = it
    }
    var mDeleteIcon: VectorDrawableCompat? = mDeleteCompletelyBtn?.takeIf { isVisible }
      ?.let {
        VectorDrawableCompat.create(
          resources,
          com.ixlalor.note.R.drawable.note_ic_delete,
          activity?.theme
        )
      }
    mDeleteIcon?.let {
      it.setTint(menuColor)
      it.setAlpha(if (mSplitScreenHelper.mDisableWhenSplitScreen) 77 else 255)
      mDeleteCompletelyBtn?.icon = it
    }
    var drawable = VectorDrawableCompat.create(resources, com.ixlalor.note.R.drawable.coui_toolbar_menu_icon_more_normal, activity?.theme)
    drawable?.let {
      it.setTint(menuColor)
      it.setAlpha(if (mSplitScreenHelper.mDisableWhenSplitScreen) 77 else 255)
      mToolBar?.setOverflowIcon(it)
    }
    mEditCompleteBtn?.setTextColor(menuColor)
    updateQuickToolbar()
  }

  fun checkIsDoingSummary(): Boolean {
    return summaryController?.isInStreamingAnimation() ?: false
  }

  fun checkImeVisible(): Boolean? {
    var visibility: Boolean? = null
    // This returns null when the panel is absent or the root insets are unavailable or throw, so
    // callers can tell "unknown" from "hidden".
    if (tableToolPanel != null) {
      try {
        visibility = ViewCompat.getRootWindowInsets(tableToolPanel!!)?.isVisible(WindowInsetsCompat.Type.ime())
      } catch (e : Throwable) {
        visibility = null
      }
    }
    return visibility
  }

  suspend fun checkTopPlayViewVisible(): Boolean {
    // This always resumes exactly once on each path. It resumes false when this note's audio is
    // not the one playing, false when no attachment id resolves, and false when there is no web
    // view container. Otherwise the container's listener delivers the visibility.
    return suspendCancellableCoroutine { continuation ->
      val uuid = audioPlayViewModel.uuid
      val isCurrent = AudioPlayerManager.isCurrentPlayId(uuid)
      if (!isCurrent) {
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "checkTopPlayViewVisible,not playing,return false,")
        continuation.resume(false)
        return@suspendCancellableCoroutine
      }
      try {
        val currentAudioAttr = audioPlayerHelper.getCurrentAudioAttachment()
        val audioPicAttachment = mViewModel.mRichData?.findItem(currentAudioAttr)
        val attachId = audioPicAttachment?.attachment?.attachmentId.orEmpty()
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "checkTopPlayViewVisible currentAudioAttr=${currentAudioAttr == null},audioPicAttachment=${audioPicAttachment == null},attachId=${attachId.isEmpty()}")
        if (attachId.isEmpty()) {
          continuation.resume(false)
        } else {
          webViewContainer?.bindActionListener(attachId) { visible -> continuation.resume(visible) }
          // This covers the null-container case, where bindActionListener never ran and would
          // never resume the continuation.
          webViewContainer ?: continuation.resume(false)
        }
      } catch (e: Throwable) {
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "checkTopPlayViewVisible error = ${e.message}")
        // Errors are rethrown to the awaiting caller rather than mapped to false.
        continuation.resumeWithException(e)
      }
      continuation.invokeOnCancellation { }
    }
  }

  /**
   * Uses the mixture id only when it has the length of a UUID, otherwise the paint id.
   */
  fun checkMixtureId(mixtureId: String?, paintId: String?): String? =
    if (mixtureId == null || mixtureId.length != 36) paintId else mixtureId

  /**
   * The AIGC state only counts while the user has not confirmed stopping it, because && binds
   * tighter than ||. The replace-animation flag or a live kit panel count as busy on their own.
   */
  fun checkIsDoingAigc(from: String = ""): Boolean {
    val currentNoteAigcState = this.sharedViewModel.currentNoteAigcState
    val isAlive = KitPanelStateManager.isKitPanelAlive().value
    return (currentNoteAigcState != AIGCState.STATE_IDLE && !this.confirmStopAigcByUser || this.interceptBackPressWhenAigcReplaceAnimation || isAlive == true)
  }

  fun clearAiPaintResources() {
    NoteLoggers.logger.log(3, "WVNoteViewEditFragmentAiPaint", "clearAiPaintResources: clearing all AI Paint resources")
    // Granted URI permissions are revoked only when a context is still attached.
    context?.let { AiPaintManager.revokeGrantedUri(it) }
    mAiPaintTempFilePath?.let {
      try {
        val tempFile = File(it)
        if (tempFile.exists()) {
          NoteLoggers.logger.log(3, "WVNoteViewEditFragmentAiPaint", "clearAiPaintResources: temp file deleted=${tempFile.delete()}, path=${it}")
        } else {
          NoteLoggers.logger.log(3, "WVNoteViewEditFragmentAiPaint", "clearAiPaintResources: temp file not exists, path=${it}")
        }
      } catch (e: IOException) {
        NoteLoggers.logger.error("WVNoteViewEditFragmentAiPaint", "clearAiPaintResources: failed to delete temp file: ${e.message}")
      } finally {
        // The path is dropped even when deletion fails or throws, so a later call never retries
        // the same file.
        mAiPaintTempFilePath = null
      }
    }
    // The AI extract render state is reset along with the paint resources.
    AIExtractManager.lastRenderState = 0
    NoteLoggers.logger.log(3, "WVNoteViewEditFragmentAiPaint", "clearAiPaintResources: all resources cleared")
  }

    /**
     * Starts cropping a paint attachment by registering a web-side data handler for it. Exceptions
     * are logged and swallowed, so a failure leaves the crop state partly set.
     */
    fun clickCrop(attachId: String, fragment: WVNoteViewEditFragment) {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "crop_paint_tag clickCrop 开始: attachId=$attachId")

        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragment",
            "crop_paint_tag clickCrop 当前UI模式=${mViewModel.mCurrentUiMode.value}"
        )
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragment",
            "crop_paint_tag clickCrop 当前editingPaintInfo=${editingPaintInfo?.attachId}"
        )

        // 设置当前剪裁的图片ID
        tempAttachmentId = attachId

        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "crop_paint_tag clickCrop 已设置tempAttachmentId=$attachId")

        try {
            val richData = mViewModel.mRichData
            val noteId = richData?.noteGuid

            // 检查noteId是否为空
            if (noteId.isNullOrEmpty()) {
                NoteLoggers.untitledLogger.error("WVNoteViewEditFragment", "crop_paint_tag clickCrop noteId为空，退出")
                return
            }

            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "crop_paint_tag clickCrop 获取到noteId=$noteId")

            // 拷贝保存原始的PaintInfo
            mOriginalPaintInfoForCrop = editingPaintInfo?.copy()
            NoteLoggers.untitledLogger.log(
                3,
                "WVNoteViewEditFragment",
                "crop_paint_tag clickCrop 保存原始PaintInfo: attachId=${mOriginalPaintInfoForCrop?.attachId}"
            )
            NoteLoggers.untitledLogger.log(
                3,
                "WVNoteViewEditFragment",
                "crop_paint_tag clickCrop 原始backgroundType: ${mOriginalPaintInfoForCrop?.backgroundType}"
            )
            NoteLoggers.untitledLogger.log(
                3,
                "WVNoteViewEditFragment",
                "crop_paint_tag clickCrop 原始topContentInfo: ${mOriginalPaintInfoForCrop?.topContentInfo}"
            )
            NoteLoggers.untitledLogger.log(
                3,
                "WVNoteViewEditFragment",
                "crop_paint_tag clickCrop 原始bottomContentInfo: ${mOriginalPaintInfoForCrop?.bottomContentInfo}"
            )

            NoteLoggers.untitledLogger.log(
                3,
                "WVNoteViewEditFragment",
                "crop_paint_tag clickCrop 准备调用getPaintDisplayDimensions，attachId=$attachId"
            )

            // 向web容器注册该图片的回调
            webViewContainer?.bindDataHandler(attachId, LiveDataZipFunction(this, 0, attachId, noteId) as (String) -> Any?)
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.errorWithThrowable("WVNoteViewEditFragment", "crop_paint_tag clickCrop 发生异常", e)
        }
    }

    /**
     * Does nothing until a cover doodle presenter exists. The doodle is corrected before the skin
     * view.
     */
    fun correctingDoodleAndSkinView(){
        mCoverDoodlePresenter?.let {
            it.correctingDoodle()
            correctingSkinView(it)
        }
    }

    fun correctingSkinView(presenter: CoverDoodlePresenter) {
        val skinId = mViewModel.mRichData?.metadata?.skinId
        // Only manual skins redraw the skin view. Other skin ids leave it as it is.
        if (SkinData.isManualSkin(skinId)) {
            presenter.updateSkinView(this)
        }
    }

    /**
     * Opens the AI paint panel only when extra contains "function". Without it nothing launches
     * and only a log line is written.
     */
    fun createAIPaintPanel(destPath: String, extra: Bundle?) {
        val aiPaintBundle = Bundle()
        
        // 添加uri参数
        val uri = getImageUri(destPath)
        // The URI is converted with toString(), so a null URI is stored as the text "null" and not
        // as a missing key.
        aiPaintBundle.putString("uri", uri.toString())
        
        // 添加originPackage和callerPackage参数
        aiPaintBundle.putString("originPackage", getActivity()?.packageName)
        aiPaintBundle.putString("callerPackage", getActivity()?.packageName)
        
        // 添加insertOrReplace参数（默认值1）
        aiPaintBundle.putInt("insertOrReplace", 1)
        
        // 传递aipaint面板上的参数
        if (extra != null && extra.containsKey("function")) {
            // Caller extras are merged over the base keys, so matching keys such as "uri" are
            // replaced.
            aiPaintBundle.putAll(extra)
            
            val attachmentId = extra.getString("attachId")
            val localSubScene = "sub_scene_gallery"
            
            // 添加extraInfo参数
            val extraInfo = buildExtraInfo(null, attachmentId, localSubScene)
            // extraInfo is put only when it is non-empty, so the panel never receives an empty
            // value.
            if (!extraInfo.isNullOrEmpty()) {
                aiPaintBundle.putString("extraInfo", extraInfo)
                NoteLoggers.untitledLogger.log(
                    3,
                    "WVNoteViewEditFragmentAiPaint",
                    "createAIPaintPanel: added extraInfo = $extraInfo"
                )
            } else
                NoteLoggers.untitledLogger.log(
                    5,
                    "WVNoteViewEditFragmentAiPaint",
                    "createAIPaintPanel: extraInfo is null or empty"
                )
            
            // 授予URI访问权限
            context?.let {
                val imageUri = getImageUri(destPath)
                // Permission is granted only for a non-null URI. The panel still launches even
                // without the grant.
                if (imageUri != null) {
                    AiPaintManager.grantUriPermission(it, imageUri)
                } else {
                    NoteLoggers.untitledLogger.error("WVNoteViewEditFragmentAiPaint", "Uri is null")
                }
            }

            // 启动AI Paint面板
            activity?.let { AiPaintManager.startPaintPanel(it, aiPaintBundle) }
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragmentAiPaint", "createAIPaintPanel: bundle = $aiPaintBundle")
            return
        }
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragmentAIPaint",
            "createAIPaintPanel, not enough params"
        )
    }

    /**
     * 处理AI绘画，没有可用的图片时先从画板保存选中对象
     * */
    fun dealAIPaint(rectF: RectF, bitmap: Bitmap?, bitmapPath: String? ,function: Int) {
        // The selection is re-rendered from the paint view when running on the Oplus toolkit or
        // when no usable bitmap or path was passed. In that case the AI paint step always gets a
        // null path.
        if (ToolkitModel.runOplus || bitmapPath.isNullOrEmpty() || bitmap == null){
            mPaintView?.saveSelectObjToBitmap { bitmap: Bitmap? ->
                bitmap?.let { proceedWithAIPaint(rectF, it, "", function) }
            }
        } else {
            proceedWithAIPaint(rectF, bitmap, bitmapPath, function)
        }
    }

    /**
     * 处理文本提取，设置插入文本的回调
     * */
    fun dealSuperText(rectF: RectF, bitmap: Bitmap) {
        val callback: AIExtractManager.TextInsertCallback = object : AIExtractManager.TextInsertCallback {
            override fun insertText(insertStr: String) {
                NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "insertText")
                var offset = 0f
                val context = context
                val resources = context?.resources
                if (context != null && resources != null) {
                    offset = resources.getDimension(R.dimen.dp_24)
                }
                val paintRectF = mPaintRectF
                val paintView = mPaintView
                NoteLoggers.untitledLogger.log(
                    3,
                    "WVNoteViewEditFragment",
                    "INSERT_OCR_TEXT  mPaintRectF:" + paintRectF + " mPaintView:" + paintView
                )
                // 在绘制区域下方插入
                val rectF2 = mPaintRectF
                if (rectF2 != null) {
                    // OCR text is placed at the paint area's left edge, 24dp below its bottom. If
                    // the fragment has no context the offset stays 0 and the text starts right at
                    // the bottom edge.
                    val pointF = PointF(rectF2.left, offset + rectF2.bottom)
                    val paintView2 = mPaintView
                    if (paintView2 != null) {
                        paintView2.insertText(insertStr, pointF, InsertOcrTextCallback())
                    }
                }
            }
        }
        // Only one text listener is held, so calling this again replaces the callback from any
        // earlier call.
        AIExtractManager.textListener = callback

        // The selected region goes to the extractor as JSON x/y/width/height. For a rect from
        // (10,20) to (110,70) that is x=10, y=20, width=100, height=50.
        val jsonObject = JsonObject()
        jsonObject.addProperty("x", rectF.left)
        jsonObject.addProperty("y", rectF.top)
        jsonObject.addProperty("width", rectF.width())
        jsonObject.addProperty("height", rectF.height())
        val selectedRegionRectStr = jsonObject.toString()

        val locations = IntArray(2)
        mRichRecyclerView?.getLocationOnScreen(locations)
        // Free-form windows pass 0 as the horizontal screen offset, otherwise the web view's
        // on-screen x. The vertical offset is the toolbar height, or 0 when there is no toolbar.
        // Mode 1 is text extraction and carries no bitmap path.
        startAIExtra(bitmap, selectedRegionRectStr, if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(getActivity())) 0 else locations[0], mToolBarLayout?.height ?: 0, false, 1, "", true)
    }

    /**
     * 处理增强
     * */
    fun dealEnhance(rectF: RectF, bitmap: Bitmap, bitmapPath: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("x", rectF.left)
        jsonObject.addProperty("y", rectF.top)
        jsonObject.addProperty("width", rectF.width())
        jsonObject.addProperty("height", rectF.height())
        val selectedRegionRectStr = jsonObject.toString()
        val locations = IntArray(2)
        mRichRecyclerView?.getLocationOnScreen(locations)
        // Mode 2 is enhancement and passes the bitmap path. Apart from that the call matches the
        // text-extraction one.
        startAIExtra(bitmap, selectedRegionRectStr, if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(getActivity())) 0 else locations[0], mToolBarLayout?.height ?: 0, false, 2, bitmapPath, true)
    }

    /**
     * 处理抠图
     * */
    fun dealMatting(rectF: RectF, bitmap: Bitmap, bitmapPath: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("x", rectF.left)
        jsonObject.addProperty("y", rectF.top)
        jsonObject.addProperty("width", rectF.width())
        jsonObject.addProperty("height", rectF.height())
        val selectedRegionRectStr = jsonObject.toString()
        val locations = IntArray(2)
        mRichRecyclerView?.getLocationOnScreen(locations)
        // Mode 3 is matting. It uses the same region and offset rules as the other extract modes.
        startAIExtra(bitmap, selectedRegionRectStr, if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(getActivity())) 0 else locations[0], mToolBarLayout?.height ?: 0, false, 3, bitmapPath, true)
    }

    fun dealNoteTimeLinearLayoutPadding() {
        val noteTimeLinearLayout = mNoteTimeLinearLayout
        if (noteTimeLinearLayout != null) {
            // The time layout is re-measured against the edit frame. A missing frame is passed on
            // as null.
            noteTimeLinearLayout.updateLayoutParamsByAnchor(mEditFrame)
        }
    }

    /**
     * Removes every sub attachment whose associateAttachmentId equals paintId and queues each
     * one's file path for deletion. Nothing happens when the rich data or its subAttachments is
     * null.
     */
    fun deletePaintExtraItems(paintId: String) {
        val richData = mViewModel.mRichData
        if (richData != null) {
            val data = richData.subAttachments
            if (data != null) {
                val paintExtraList = ArrayList<Attachment>()
                for (datum in data) {
                    if (paintId == datum.subAttachment?.associateAttachmentId) {
                        paintExtraList.add(datum)
                    }
                }
                // Recorded before the removal so the deleted paint extras stay known to the view
                // model after they leave subAttachments.
                mViewModel.mDeletedPaintExtraList.addAll(paintExtraList)
                // The matches are gathered into a separate list first because removing from data
                // while iterating over it would throw.
                data.removeAll(paintExtraList)
                for (datum in paintExtraList) {
                    mViewModel.mDeletedAttachmentList.add(datum.absolutePath(MyApplication.appContext))
                }
            }
        }
    }

    /**
     * Deletes one attachment through the data controller, then queues the files of the main
     * attachment and of any paint, voice, doc or video extra for deletion. Type 3 sets isDeleting
     * on the cover doodle presenter. Nothing runs if the note has no guid or the controller
     * returns null. delIndex is not read here.
     */
    fun deleteAttachmentItem(delIndex: Int, type: Int, attachId: String?, callFromJS: Boolean = false) {
        if (type == 3) {
            mCoverDoodlePresenter?.isDeleting = true
        }
        mViewModel.mRichData?.noteGuid?.let { guid ->
            val attachType = WVDragAndDropHelper.getDataType(type)
            val itemData = attachId?.let { id ->
                mViewModel.mRichData?.let { richData ->
                    richData.findAttachData(id, attachType)
                }
            }
            NoteLoggers.untitledLogger
                .log(3, TAG, "delete: dataType=" + attachType + ", attachId=" + attachId)

            mViewModel.dataController.delete(mViewModel.mRichData, itemData)?.also { result ->
                if (getActivity() is NoteViewRichEditActivity) {
                    val voiceData = result.subVoice
                    if (voiceData != null) {
                        val activity = getActivity() as NoteViewRichEditActivity
                        // The record id is kept only when the activity reports the removal as
                        // handled and there is an id to store.
                        if (activity.handleRecordRemove(guid, voiceData) == true && attachId != null) {
                            mViewModel.removedRecordIds.add(attachId)
                        }
                    }
                }
                val paintExtraData = result.subPaint
                val voiceExtraData = result.subVoice
                val docExtraData = result.subDoc
                val videoExtraData = result.subVideo
                val mainAttachData = result.data
                // The meta tag is cleared only for deletions not started from JS, since a JS-side
                // removal has already dealt with the editor.
                if (attachId != null && !callFromJS) {
                    webViewContainer?.setMetaTag(attachId, null)
                }
                val context: Context = MyApplication.appContext
                mainAttachData.attachment?.let { attachment ->
                    mViewModel.mDeletedAttachmentList.add(attachment.absolutePath(context))
                    // A placeholder image beside the attachment file is queued as well, so it does
                    // not outlive the attachment.
                    mViewModel.mDeletedAttachmentList.add(
                        attachment.absolutePath(
                            context,
                            "_placeholder.png"
                        )
                    )
                }
                paintExtraData?.let { paintExtra ->
                    mViewModel.mDeletedAttachmentList
                        .add(paintExtra.absolutePath(context))
                    // Extras tied to this paint by associateAttachmentId are removed too, so none
                    // are left pointing at a deleted paint.
                    deletePaintExtraItems(
                        paintExtra.attachmentId
                    )
                }
                voiceExtraData?.let { voiceExtra ->
                    mViewModel.mDeletedAttachmentList.add(voiceExtra.absolutePath(context))
                    getContext()?.apply {
                        // The player is released only when it holds this file, so playback of
                        // other audio is untouched.
                        audioPlayViewModel.uuid.let { uuid ->
                            voiceExtra.absolutePath(this).let { filePath ->
                                AudioPlayerManager.releasePlayerIfSamePath(uuid, filePath)
                            }
                        }
                        audioPlayerHelper.hindViewOfDeleteAttachment(voiceExtra)
                    }
                    mViewModel.mDeletedAttachmentList.apply {
                        // The lyric file is queued only when one is found for the audio.
                        voiceExtra.findLrcPathByAudio(context)?.let { add(it) }
                    }
                }
                docExtraData?.let { docExtra ->
                    mViewModel.mDeletedAttachmentList.add(docExtra.absolutePath(context))
                }
                videoExtraData?.let { videoExtra ->
                    mViewModel.mDeletedAttachmentList.add(videoExtra.absolutePath(context))
                }
                NoteLoggers.untitledLogger
                    .log(3, TAG, "deleteAttachmentItem success: mDeletedAttachmentList size = ${mViewModel.mDeletedAttachmentList.size}")
                for (attachItem in mViewModel.mDeletedAttachmentList) {
                    NoteLoggers.untitledLogger
                        .log(3, TAG, "deleteAttachmentItem mDeletedAttachmentList: $attachItem")
                }
                lifecycleScope.launch {
                    mCoverDoodlePresenter?.let { presenter ->
                        if (!presenter.isCoverPaintEmpty) {
                            // The computed height is not used after this block.
                            val coverHeight: Int?
                            if (RichData.isCardType(mainAttachData)) {
                                coverHeight = getContext()?.resources?.getInteger(R.integer.card_height)
                            } else {
                                val attachment = mainAttachData.attachment
                                coverHeight = attachment?.picture?.height
                            }
                        }
                    }
                    // This runs whether or not the cover paint is empty.
                    mCoverDoodlePresenter?.correctingDoodle()

                    // 恢复皮肤色值
                    mCoverDoodlePresenter?.let { correctingSkinView(it) }
                    // Menu enablement is refreshed only once the note has become empty.
                    if (mViewModel.mRichData?.isEmpty() == true) {
                        updateToolBarMenuEnable()
                    }
                }
            }
        }
    }

    fun deleteDocument(type: Int, attachId: String?) {
        NoteLoggers.untitledLogger.log(3, TAG, "deleteDocument")
        // -1 is passed because deleteAttachmentItem does not use the index.
        deleteAttachmentItem(-1, type, attachId)
    }

    fun deleteSpeechAudioAttachment(type: Int, attachId: String?) {
        audioPlayerHelper.releasePlay()
        NoteLoggers.untitledLogger.log(3, TAG, "deleteSpeechAudioAttachment")
        context?.let {
            SpeechStatisticsUtils.setEventVoiceDelete(it)
        }
        // The voice attachment flag is cleared before the delete starts.
        mViewModel.isVoiceAttachment = false
        deleteAttachmentItem(-1, type, attachId)
    }

    fun deleteVoiceAttachment() {
        audioPlayerHelper.releasePlay()
        // Playback stops before the confirm dialog appears. The dialog is shown only when
        // mDialogFactory is set.
        mDialogFactory?.value?.showDialog(101, null)
    }

    /**
     * Shows the tip saying paint cannot be edited until the app is updated. It returns early while
     * the tip is already visible, and it inflates the stub only the first time.
     */
    fun diffViewStubInflate() {
        if (mDiffCOUIToolTips != null  && mDiffCOUIToolTips!!.isVisible) {
            NoteLoggers.untitledLogger.log(3, TAG, "diffViewStubInflate isVisible")
            return
        }
        val view = getView() ?: return
        if (mDiffCOUIToolTips == null) {
            // Inflating a stub twice throws, and any failure is ignored so the lookup below can
            // still find the inflated view.
            try {
                val viewStub = view.findViewById<ViewStub?>(R.id.view_stub_error_des)
                if (viewStub != null) {
                    viewStub.inflate()
                }
            } catch (ignored: Throwable) {
            }
        }
        mDiffCOUIToolTips = view.findViewById(R.id.error_des)
        mDiffCOUIToolTips?.let {
            mUiHelper.changeViewParamsWithContentWith(getContext(), it, mEditFrame)
        }
        mTipsBack = view.findViewById(R.id.tipsBack)
        mTipsContainer = view.findViewById(R.id.tips_container)
        // On pad devices the bottom padding of the tips container is set to 1, while the other
        // sides keep their values.
        if (isDevicePad) {
            mTipsContainer?.let { container ->
                container.setPadding(
                    container.paddingLeft,
                    container.paddingTop,
                    container.paddingRight,
                    1
                )
            }
        }
        // The skin is applied again so the new tip views take the note's skin colours.
        mViewModel.changeSkin(
            mViewModel.mRichData?.metadata?.skinId
        )

        mDiffCOUIToolTips?.apply {
            // transLateAnimation is lateinit, so it must be assigned before this runs or the
            // access throws.
            transLateAnimation.apply {
                duration = 250L
                interpolator = COUIEaseInterpolator()
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                        // The tip is marked as shown when the slide starts, not when it ends.
                        updateDiffErrorTipsShow(true)
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        // No operation
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                        // No operation
                    }
                })
            }
            startAnimation(transLateAnimation)

            setTipsText(
                MyApplication.appContext.resources.getString(R.string.paint_not_support_edit_update_version)
            )
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_information)
            drawable?.setTint(COUIContextUtil.getAttrColor(context, R.attr.couiColorSecondNeutral))
            setStartIcon(drawable)
            setPositiveButton(getString(R.string.update_button_text))
            setPositiveButtonListener(ViewClickDispatcher(this@WVNoteViewEditFragment, this, 0))
            // The empty text leaves only the update button offered.
            setNegativeButton("")
        }
        StatisticsUtils.addShowUpgradeNoteTipPoint("key_show_from_note")
    }

    /**
     * Hides the reminder, encrypt, move, top, delete and widget items. Items not yet created are
     * skipped.
     */
    fun disableMenusForQuickNote() {
        mRemindBtn?.isVisible = false
        mEncryptBtn?.isVisible = false
        mMoveFolder?.isVisible = false
        mTopNoteBtn?.isVisible = false
        mDeleteNoteBtn?.isVisible = false
        mAddWidgetBtn?.isVisible = false
    }

    /**
     * Sends the disable flag to the editor for every voice attachment, then updates the view model
     * and the rich editor. A voice without an attachment throws here.
     */
    fun disableRecord(disable: Boolean) {
        val allVoices = mViewModel.getAllVoices()
        if (allVoices.size != 0) {
            for (data in allVoices) {
                val bridgeContainer = webViewContainer
                if (bridgeContainer != null) {
                    val dataAttachment = data.attachment
                    bridgeContainer.setSpellCheck(dataAttachment!!.attachmentId, disable, null)
                }
            }
        }
        mViewModel.recordDisable = disable
        mRichEditor?.isRecordEnable = !disable
    }

    override fun disableShowIme() {
        // Newer OS versions block the soft keyboard through the input method proxy. Older ones set
        // FLAG_ALT_FOCUSABLE_IM on the window from the main thread.
        if (OplusBuildProxy.isVersionAtLeast37()) {
            OplusInputMethodManagerProxy.setShowSoftInputEnabled(false)
        }
        else {
            this.lifecycleScope.launch(Dispatchers.Main) {
                getActivity()?.window?.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            }
        }
    }

    fun dismissRecoverDialog() {
        DialogUtils.safeDismissDialog(mRecoverDialog)
    }

    fun dismissShareDialog(code: Int, path: String) {
        // Nothing is dismissed while the edit frame is null.
        mEditFrame?.let {
            WVNoteViewEditFragmentShareHelper.dismissShareDialog(this, code, path,
                it
            )
        }
    }

    fun dismissStylusClickBubbleTip() {
        mBubbleTipManager.dismiss()
    }

    /**
     * Handles Ctrl+Z, Ctrl+S and Ctrl+F as undo, save and search and returns true. Any other key
     * returns false so it passes on.
     */
    fun dispatchKeyEvent(keyEvent: KeyEvent) : Boolean{
        val keyCodeEvnet = KeyComboFactory.ctrlCombo(KeyEvent.KEYCODE_Z)
        return when{
            keyCodeEvnet.matches(keyEvent) -> {
                undoEvent()
                true
            }
            KeyComboFactory.ctrlCombo(KeyEvent.KEYCODE_S).matches(keyEvent) -> {
                saveEvent()
                true
            }
            KeyComboFactory.ctrlCombo(KeyEvent.KEYCODE_F).matches(keyEvent) -> {
                searchEvent()
                true
            }
            else -> {
                false
            }
        }
    }

  fun doClickOpenFullNote() {
    mRichEditor?.changePanelStopState(2)
    FocusInfoLogger.hideSoftInput(MyApplication.getAppContext(), mRichEditor)
    // A result is set only for a newly created note. An empty or recycled note reports
    // RESULT_CANCELED, and any other note returns its GUID under "extra_guid".
    if (mViewModel.mIsCreateNote) {
      if (mViewModel.mRichData.isEmpty() || isRecycledNote) {
        activity?.setResult(Activity.RESULT_CANCELED)
      } else {
        activity?.setResult(Activity.RESULT_OK, Intent().apply {
          putExtra("extra_guid", mViewModel.mGUID)
        })
      }
    }
    mViewModel.mCurrentUiMode.value?.run {
      StatisticsUtils.setEventNoteClose(this)
    }
    // The event data is updated before finishInternal, so the full-page event is recorded before
    // the fragment closes.
    if (ForwardEventHelper.shouldIntercept(this@WVNoteViewEditFragment)) {
      ForwardEventHelper.updateEventData("fullPageEventView")
    }
    finishInternal()
  }

  fun doDocScanInternal() {
    externalHelper.doDocScan()
  }

  /**
   * 实际执行文档分享 判断是不是在播放，在就停止播放
   */
  fun doDocShare() {
    if (AudioPlayerManager.isCurrentPlayId(
        audioPlayViewModel.uuid
      )
    ) {
      AudioPlayerManager.releasePlay(audioPlayViewModel.uuid)
    } else {
      audioPlayViewModel.currentDuration = 0
    }
    WVNoteViewEditFragmentShareHelper.doDocShare(this@WVNoteViewEditFragment, mViewModel)
  }

  fun doForwardEvent(event: EventData) {
    when (event.viewType) {
      "speechEventView" -> { //进入语音面板
        doSpeechClicked(true)
      }
      "extraEventView" -> { //进入附件面板
        doExtraClicked()
      }
      "todoEventView" -> { //输入待办
        doTodoClick()
      }
      "textEventView" -> { //设置光标文本
        doSetCursorPosition(event)
      }
      "aiEventView" -> { // 点击AI
        doAiClick(true)
      }
      "editEventView" -> { // 点击编辑
        doEditClicked(event)
      }
    }

    // 选中文本
    doSelectRange(event)
  }

  suspend fun doInsertBatchDragPic(
    requestCode: Int,
    data: Uri?,
    isMulti: Boolean,
    isAiKit: Boolean,
    completeCallback: () -> Unit
  ) {
    NoteLoggers.untitledLogger.d(TAG, "doInsertBatchDragPic: requestCode=$requestCode")

    // Only multi-item inserts are counted. disableBackAnim stays true while any of them is
    // unfinished, and is cleared when the last doAfterInsertPic callback brings the count back to
    // 0.
    if (isMulti) {
      insertAtomicInteger.incrementAndGet()
      mViewModel.disableBackAnim.value = insertAtomicInteger.get() > 0
    }

    //因为是拖动，所以直接取Attachment插入
    val attachment = doInsertPicturePre(
      requestCode = requestCode,
      data = data,
      isAiKit = isAiKit,
      insertComplete = {
        if (isMulti) { //重置为默认值
          // The value returned by the decrement is used instead of a separate get(), so that a
          // parallel increment does not change the result used here.
          val count = insertAtomicInteger.decrementAndGet()
          mViewModel.disableBackAnim.value = count > 0
        }
      }
    )

    doInsertPictureAndSubAttachment(attachment, null, completeCallback, requestCode)
  }

  fun doOpenAigc(
    isFromToolbar: Boolean,
    ancher: View,
    posStr: String,
    forceOpen: Boolean
  ) {
    val currentTimeMillis = System.currentTimeMillis()
    // Calls that arrive less than 800 ms after the last accepted one are dropped. The timestamp is
    // refreshed only when a call gets through, so a run of rapid taps cannot keep pushing the
    // window forward.
    if (currentTimeMillis - lastClickTime < 800){
      NoteLoggers.untitledLogger.d(TAG, "do not click repeatedly the time difference ： ${currentTimeMillis - lastClickTime}")
      return
    }
    lastClickTime = currentTimeMillis
    NoteLoggers.untitledLogger.d(TAG, "doOpenAigc interCepterAigcClick=$interCepterAigcClick forceOpen=$forceOpen")
    lastAigcFromToolbar = isFromToolbar
    lifecycleScope.launch(Dispatchers.Default) {
      // When interception is on, the intercepted path runs on the main thread and nothing else in
      // this flow runs, unless forceOpen is set.
      if (interCepterAigcClick && !forceOpen) {
        withContext(Dispatchers.Main) {
          openAigcInterceptedPath()
        }
        return@launch
      }

      val editMode = mViewModel.mCurrentUiMode.isEditMode
      val mRichEditor = mRichEditor
      val mToolbar = mRichEditor?.mToolbar
      if (mRichEditor != null && mToolbar != null) {
        // In toolbar mode 4, the toolbar path opens first, then the flow waits 300 ms before going
        // on to the keyboard check and the final open.
        if (4 == mToolbar.getCurrentMode()) {
          withContext(Dispatchers.Main) {
            openAigcToolbarPath()
          }
          delay(300)
        }
      }

      // The 300 ms wait lets the keyboard hide animation finish before the AI panel opens, so the
      // panel is not laid out against the old IME height.
      if (imeVisible) {
        //需要隐藏键盘的情况
        NoteLoggers.untitledLogger.d(TAG, "doOpenAigc hideSoftInput $mImeHeight nav:$mNavigationBarInsetsBottom")
        val activity = activity
        FocusInfoLogger.hideSoftInput(activity, activity?.window?.decorView)
        isAigcHideSoftInput = true
        //等待键盘动画消失后，在启动AI面板
        delay(300)
      }

      withContext(Dispatchers.Main) {
        openAigcFinalPath(isFromToolbar, ancher, posStr, editMode)
      }
    }
  }

  fun doPdfShare(noteIntent: Intent) {
    WVNoteViewEditFragmentShareHelper.doPdfShare(this@WVNoteViewEditFragment, mViewModel, noteIntent)
  }

  fun doPictureCapturePre(
    paths: ArrayList<String?>?,
    captureType: Int,
    touchShareBgColor: Int?,
    externalCallback: WVCaptureScreenHelper.CaptureCallback?
  ) {
    when (captureType) {
      // Only capture type 0 asks the web view for the full table width first. Every other type
      // captures right away with width -1 and no overflow.
      0 -> {
        webViewContainer?.setWrap({ data ->
          NoteLoggers.untitledLogger.d(TAG, "doPictureShare setWrap $data")
          // A reply that cannot be parsed becomes -1, which never exceeds the screen width, so
          // such a capture is treated as fitting on one screen.
          val tableFullWidth = data.toIntOrNull() ?: -1
          val exceed = tableFullWidth > resources.displayMetrics.widthPixels  // 判断超过一屏
          doPictureCapture(
            paths = paths ?: arrayListOf(), tableFullWidth = tableFullWidth, isExceed = exceed,
            captureType = captureType, touchShareBgColor = touchShareBgColor,
            externalCallback = externalCallback
          )
        }, true)
      }

      else -> doPictureCapture(
        paths = paths ?: arrayListOf(), tableFullWidth = -1, isExceed = false,
        captureType = captureType, touchShareBgColor = touchShareBgColor,
        externalCallback = externalCallback
      )
    }

  }

  fun doPictureShare(captureType: Int = 0, touchShareBgColor: Int? = null, externalCallback: WVCaptureScreenHelper.CaptureCallback? = null) {
    // An audio clip that is playing is released before the share starts. If it is not playing, the
    // stored playback position is reset to 0.
    val action = Runnable {
      if (AudioPlayerManager.isCurrentPlayId(audioPlayViewModel.uuid)) {
        AudioPlayerManager.releasePlay(audioPlayViewModel.uuid)
      } else {
        audioPlayViewModel.currentDuration = 0
      }
      WVNoteViewEditFragmentShareHelper.doPictureShare(
        this@WVNoteViewEditFragment, mViewModel,
        captureType, touchShareBgColor, externalCallback
      )

      handleScrollToTop()
    }

    // In state nine, sharing waits for the canvas state callback and then runs on the UI thread.
    // Otherwise it runs after a fixed 250 ms delay on the editor view. If the editor is null in
    // that case, the share never runs.
    val needActRealCall = mRichEditor?.mToolbar?.uiMode?.isStateNine ?: false

    if (needActRealCall) {
      webViewContainer?.getCanvasState { activity?.runOnUiThread(action) }
    } else {
      mRichEditor?.postDelayed(action, 250)
    }
  }

  fun doToolBarSwitchAnimationInWv(selectionInfoArg: SelectionInfo, isImeVisible: Boolean) {
    if (isRecycledNote) {
      NoteLoggers.untitledLogger.d(
        TAG,
        "doToolBarSwitchAnimationInWv isRecycledNote so not do"
      )
      return
    }

    val isCurrentInTableOrCell = selectionInfoArg.isCellSel || selectionInfoArg.inInTable
    val isNeedShowRichTableMenu = isNeedShowRichTableMenu()
    val isInModeAndNoToolBarVisible = isInModeAndNoToolBarVisible(isNeedShowRichTableMenu)
    val isMaybeNeedSwitchToolBar = isNeedSwitch(isCurrentInTableOrCell, isNeedShowRichTableMenu)

    // The value is true both when the selection enters a table or cell and when it leaves one.
    val isFromLeave = isCurrentInTableOrCell != isLastInTableOrCell
    NoteLoggers.untitledLogger.d(
      TAG,
      "Conditions: isImeVisible=$isImeVisible, isCurrentInTableOrCell=$isCurrentInTableOrCell, " +
          "isLastInTableOrCell=${isLastInTableOrCell}isInModeAndNoToolBarVisible=$isInModeAndNoToolBarVisible" +
          "tableToolPanel?.needShowToolBar=${tableToolPanel?.needShowToolBar}, isOnDragging=$isOnDragging, " +
          "isNeedSwitch=$isMaybeNeedSwitchToolBar, isNeedShowRichTableMenu=$isNeedShowRichTableMenu, " +
          "isInModeAndNoToolBarVisible=$isInModeAndNoToolBarVisible"
    )
    // isLastInTableOrCell is only updated inside this branch. Selection changes that meet none of
    // the three conditions leave the last recorded state unchanged.
    if (isFromLeave || isMaybeNeedSwitchToolBar || isInModeAndNoToolBarVisible) {
      isLastInTableOrCell = isCurrentInTableOrCell
      // During a drag, the table panel's own request is suppressed, but the switch and the in-mode
      // conditions can still show the toolbar.
      val shouldShowToolbar: Boolean = (
          ((isImeVisible || isCurrentInTableOrCell) && tableToolPanel?.needShowToolBar == true && !isOnDragging)
              || isMaybeNeedSwitchToolBar || isInModeAndNoToolBarVisible
          )

      NoteLoggers.untitledLogger.d(TAG,"shouldShowToolbar:$shouldShowToolbar")
      if (shouldShowToolbar) {
        mRichEditor?.run {
          val isMultiWindow = multiWindow
          mToolbar?.animationContext?.setAnimating(isMultiWindow)
        }
      }
    }
  }

  fun doScan(inZoomWindow: Boolean) {
    // 判断是否是多窗口或者缩窗模式；如是，则不可进入此模式；否则，可正常进入
    val inMultiWindowMode = isInMultiWindowMode()
    // In multi-window or zoom-window mode, the fragment falls back to view mode and shows a toast
    // naming the blocking mode. Multi-window wins when both apply.
    if ((inMultiWindowMode || inZoomWindow)) {
      enterViewMode()
      val strId = if (inMultiWindowMode) R.string.literati_no_use_in_mutiwindow else R.string.literati_no_use_in_zoomwindow
      ToastUtils2.showFragmentToastWithDuration(this@WVNoteViewEditFragment, strId, Toast.LENGTH_SHORT)
    } else {
      doOpenScanDocument()
    }
  }

    fun dropUnsupportedDataInTable() {
        lifecycleScope.launch {
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "dropUnsupportedDataInTable")
            RichUiHelper.showToast(
                context?.applicationContext,
                R.string.only_text_content_is_supported_in_cells
            )
        }
    }

    fun enablePaintUndoManager(enable: Boolean) {
        NoteLoggers.untitledLogger.log(
            3, "WVNoteViewEditFragment", "enablePaintUndoManager, enable:$enable"
        )
        // When enabled, the paint presenter intercepts web undo/redo, and both undo and redo are
        // forced available. Its listener then refreshes the undo/redo enabled state, dark mode and
        // visibility on each change.
        if (enable) {
            newPaintPresenter?.setCanUndo(true)
            newPaintPresenter?.setCanRedo(true)
            webUndoManager?.setInterceptUndoManager(newPaintPresenter)
            newPaintPresenter?.setPaintCanUndoRedoListener {
                changeReUndoEnableState()
                changeReUndoDarkMode()
                updateReUndoVisibleAndEnable()
            }
        } else {
            // When disabled, the interception and the paint listener are cleared before the
            // undo/redo UI is refreshed, so the refresh reflects the web undo state. The refresh
            // is posted to the lifecycle scope, unlike the enable path where it runs from the
            // listener.
            webUndoManager?.setInterceptUndoManager(null)
            newPaintPresenter?.setPaintCanUndoRedoListener(null)
            lifecycleScope.launch {
                changeReUndoEnableState()
                changeReUndoDarkMode()
                updateReUndoVisibleAndEnable()
            }
        }
    }

    fun enterOverLayMode() {
        mViewModel.mCurrentUiMode.enterOverlayMode()
    }

    fun enterViewMode() {
        mViewModel.mCurrentUiMode.enterViewMode()
        // Entering view mode reports false to the edit-complete listener, if one is set.
        mOnEditCompleteListener?.invoke(false)
    }

    override fun exitOverlayModeFromJs(jsUiMode: String): Boolean {
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragment",
            "exitOverlayModeFromJs, jsUiMode:$jsUiMode, curr:${mViewModel.mCurrentUiMode.value}"
        )
        // While a span in the paint view is still being edited in overlay mode, the exit request
        // is refused and the UI mode stays unchanged.
        if (mViewModel.mCurrentUiMode.isOverlayMode
            && null != mPaintView
            && mPaintView!!.isSpanEditing()
        ) {
            return false
        }
        // The mode switch is posted to the lifecycle scope, and the fragment is checked for
        // validity first. The callback can arrive after the fragment is detached, and the true
        // result is returned before the switch happens.
        lifecycleScope.launch {
            if (outline.helper.common.fragment.MessageBuilder.isFragmentValid(this@WVNoteViewEditFragment)) {
                mViewModel.mCurrentUiMode.enterViewMode()
            }
        }
        return true
    }

    override fun findFirstPngFileWithPrefix(
        directory: String,
        prefix: String
    ): String {
        return com.nearme.note.util.findFirstPngFileWithPrefix(directory, prefix)
    }

    internal fun finishInternal() {
        mViewModel.clearCache()
        // The note is unregistered under this fragment's hashCode string, which must match the key
        // it was registered with.
        SplitScreenWatcher.removeNote(hashCode().toString())
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "finishInternal $twoPane")
        // In single-pane mode the hosting activity is finished. In two-pane mode the activity
        // stays alive and the fragment leaves the note by saving the doodle or jumping to the full
        // page instead.
        if (!twoPane) {
            aigcTextHelper.destroyCallBack()
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "finishInternal activity" + activity)
            activity?.finish()
        } else {
            lifecycleScope.launch {
                // The launched block can run after detach, so arguments and context are checked
                // before touching the presenter or showing a toast.
                if (arguments != null && context != null) {
                    // A pending doodle save takes priority. Without it, the jump to full page
                    // happens only once inserted images are saved; otherwise a "saving" toast is
                    // shown and the fragment stays put.
                    if (mCoverDoodlePresenter?.isNeedSaveDoodle == true) {
                        saveDoodle(true)
                    } else if (isImgInsertSaved) {
                        jumpToFullPageInTwoPane()
                    } else {
                        ToastUtils2.showFragmentToastWithDuration(
                            this@WVNoteViewEditFragment,
                            R.string.paint_saving,
                            0
                        )
                    }
                }
            }
        }
    }

    override fun getAIGCCount(num: Int): String {
        return resources.getString(R.string.aigc_generation_count, num)
    }

    override fun getAigcGenerateBarHeight(): Int {
        return aigcTextHelper.getGenerateSnackBarHeight()
    }

    override fun getAndroidString(strName: String): String {
        // Returns an empty string when there is no context or the lookup throws. getIdentifier
        // returns 0 for an unknown name, and getString(0) throws, so that also yields an empty
        // string.
        context?.let {
            return try {
                val resourceId = it.resources.getIdentifier(strName, "string", it.packageName)
                it.getString(resourceId)
            } catch (e: Throwable) {
                ""
            }
        }
        return ""
    }

    open fun getAndroidVersion(): Int {
        return OplusBuildProxy.getCachedIntOrZero()
    }

    fun getCurrentDetailFolder(): Folder? {
        return noteBookViewModel.getCurrentDetailFolder()
    }

    @SuppressLint("ImplicitIntentDetector")
    open fun exitClipScreen() {
        if (mViewModel.needHideInputWhenOcr.value == true) {
            // Only the quick-note subclass closes the OCR screen. The flag is reset before the
            // broadcast so a repeated call does not send it again.
            if (this is WVQuickNoteViewEditFragment) {
                mViewModel.needHideInputWhenOcr.value = false
                LocalBroadcastManager.getInstance(requireContext())
                    .sendBroadcast(Intent("ocr_need_close"))
            }
        }
    }

    fun errorViewStubInflate() {
        val contentView: View = view ?: return
        // The stub is inflated only once. A second inflate throws because the stub has been
        // replaced, and that exception is swallowed. The lookups below run every time, so the
        // fields are filled even if the views were inflated earlier.
        if (mErrorCOUIToolTips == null) {
            try {
                (contentView.findViewById<View>(R.id.view_stub_error_des) as ViewStub).inflate()
            } catch (ex: Throwable) {

            }
        }
        mErrorCOUIToolTips = contentView.findViewById(R.id.error_des)
        mTipsBack = contentView.findViewById(R.id.tipsBack)
        mTipsContainer = contentView.findViewById(R.id.tips_container)
        // The skin is reapplied after inflating so the newly shown tip views pick up the current
        // note's skin; a null skin id is passed through as is.
        mViewModel.changeSkin(
            mViewModel.mRichData?.metadata?.skinId
        )
    }

    fun executeUpdateScaleAndWebViewWidth(shouldHide: Boolean, delay: Long = 0L) {
        // This uses a standalone main-thread scope, not lifecycleScope, so the update is not
        // cancelled when the fragment's lifecycle ends.
        CoroutineScope(Dispatchers.Main).launch {
            NoteViewMainUtils.updateScaleAndWebViewWidth(shouldHide, this@WVNoteViewEditFragment, delay)
        }
    }

    // 首次获取时从toolbar中查找溢出菜单按钮并缓存
    val overFlowButton: View?
        get() {
            // The lookup is retried on each access until it finds a button. If the toolbar is not
            // set yet, or the lookup returns null, nothing is cached and the next call searches
            // again.
            if (mOverFlowButton == null) {
                val toolBar = mToolBar
                if (toolBar != null) {
                    mOverFlowButton = GuideTipManager.getOverFlowView(GuideTipManager.getColorActionMenuViewV6(toolBar))
                }
            }
            return mOverFlowButton
        }

    // 把多窗口、小窗和手机横屏状态同步给编辑器
    fun getMuitAndZoomState() {
        NoteLoggers.basic.log(3, "WVNoteViewEditFragment", "getMuitAndZoomState")
        val muti = isInMultiWindowMode()
        // Free-form (small window) mode is queried from the activity, which is null once the
        // fragment is detached.
        val isZoom = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        mRichEditor?.multiWindow = muti
        // Quick-edit multi-window mode is passed separately from plain multi-window mode.
        mRichEditor?.isMultiWindowWhenQuickEdit = isInMultiWindowModeForQuickEdit()
        mRichEditor?.isZoomWindow = isZoom

        // Landscape on a phone is reported separately from general multi-window mode.
        val isMultiPhone = if (AddonWrapper.OplusScreenShotManager.isPhoneLandScape(activity)) {
            true
        } else {
            false
        }
        mRichEditor?.phoneMultiwindoLanscape = isMultiPhone

    }

    override fun getUrlTitle(cardList: String, fromType: Int) {
        NoteLoggers.untitledLogger.let { g2 ->
            androidx.constraintlayout.core.a_2.b("getUrlTitle length=", cardList.length, g2, 3, "WVNoteViewEditFragment")
        }
        val urlContentGetter = this.urlContentGetter
        urlContentGetter?.getUrlTitle(cardList, fromType)
    }

    fun getWebFragmentWidth(): Int {
        val added = isAdded
        var i1 = 0
        // A width is available only while the fragment is attached and not being removed.
        // Otherwise the result is 0, and the editor is not updated.
        if (added && !isDetached && !isRemoving && context != null) {
            val context = this.context
            if (context != null) {
                // The same value is pushed to the editor, so the editor and this result stay in
                // sync.
                i1 = context.resources.getDimensionPixelSize(com.ixlalor.note.R.dimen.note_twopane_detail_size)
                val mRichEditor: RichEditor? = this.mRichEditor
                mRichEditor?.webFragmentWidth = i1
            }
            return i1
        }
        NoteLoggers.untitledLogger.log(5, "WVNoteViewEditFragment",
            "getWebFragmentWidth: Fragment note attached to context")
        return 0
    }

    fun handleAIGCRewriteResult(content: String, isFinish: Boolean, isAiKit: Boolean, isCacheData: Boolean,
            onRenderFinish: ((Boolean) -> Unit)?) {
        val aigcMarkTextByOS = WaterMark.getAIGCMarkTextByOS(isAiKit)
        outlined.text.helper.logformat.LogHelper.logFlag("handleAIGCRewriteResult: isFinish=", isFinish, NoteLoggers.untitledLogger, 3,
            "WVNoteViewEditFragment")
        // Missing context falls back to empty labels instead of skipping the insert.
        val string1 = context?.resources?.getString(com.ixlalor.note.R.string.previous_ai_result) ?: ""
        val string2 = context?.resources?.getString(com.ixlalor.note.R.string.next_ai_result) ?: ""
        val string3 = context?.resources?.getString(com.ixlalor.note.R.string.doodle_copy) ?: ""
        val string4 = context?.resources?.getString(com.ixlalor.note.R.string.aigc_retry) ?: ""
        val webViewContainer = this.webViewContainer
        webViewContainer?.insertComplexBlock(content, isFinish, aigcMarkTextByOS, string1, string2, string3,
            string4, isAiKit, isCacheData, StringResultFunction(isFinish, onRenderFinish))
    }

    fun handleAigcRewriteDelete() {
        val webViewContainer = this.webViewContainer
        webViewContainer?.setEntity(RichDataMapFunction(1))
        // The rewrite is no longer in progress once its block is removed.
        mViewModel.aigcInProcess = false
    }

    fun handleAigcRewriteFinish(manualStop: Boolean, margin: Int, isAiKit: Boolean,
            afterManualStop: (Boolean) -> Unit) {
        val webViewContainer = this.webViewContainer
        webViewContainer?.bindKeyboardAction(manualStop, margin, isAiKit, SequenceMapFunction(0, afterManualStop))
        // The in-progress flag is cleared right away, even though afterManualStop is passed on to
        // run later.
        mViewModel.aigcInProcess = false
    }

    override fun handleAttachCopy(pastType: Int, pastOk: Boolean) {
        mNotePastManager.handleCopyAttach(pastType, pastOk, WVFragmentResultCallback(4, this))
    }

    override fun handleCopyOrCut(isCutAction: Boolean, isTextSelection: Boolean, clipDataJson: String) {
        // Copying or cutting is moved onto the IO dispatcher, so serializing the clipboard payload
        // does not block the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            runCopyOrCutClipboardTask(clipDataJson, isCutAction, isTextSelection)
        }
    }

    override fun handleDrop(focusPos: Int) {
        androidx.constraintlayout.core.a_2.b("handleDrop: focusPos=", focusPos, NoteLoggers.untitledLogger, 3,
            "WVNoteViewEditFragment")
        // This position is stored for later use when the dropped content is inserted.
        focusPosOnDrop = focusPos
    }

    open fun handleInsertEvent(event: AiPaintAttachmentInsertManager.InsertEvent): Boolean {
        val mRichData = mViewModel.mRichData
        val s4: String? = null
        val noteGuid: String? = mRichData?.noteGuid
        val g2: Logger2 = NoteLoggers.untitledLogger
        val simpleName = javaClass.simpleName
        val subScene = event.subScene
        val noteId = event.noteId
        g2.log(3, "WVNoteViewEditFragment",
            androidx.appsearch.builtintypes.d.c(IdGenerator.startBuilder("[HandleInsert] Fragment=", simpleName, ", subScene=", subScene,
                ", targetNoteId="), noteId, ", currentNoteId=", noteGuid))
        // Gallery and normal sub-scenes are handled only when the event targets the open note. Any
        // other sub-scene is always handled here, and returning false passes the event on to the
        // next handler.
        if (event.subScene != "sub_scene_gallery" && event.subScene != "sub_scene_normal"
                || event.noteId == noteGuid) {
            var locateAttachmentId: String? = event.locateAttachmentId
            val noteId1: CharSequence? = event.noteId
            // A locate id refers to an attachment inside the target note. When the event names a
            // different, non-empty note, the id is dropped so nothing in the current note is
            // matched against it.
            if (noteId1 != null && noteId1.length != 0 && event.noteId != noteGuid) {
                locateAttachmentId = null
            }
            // An empty locate id is treated the same as none.
            val s5 = if (locateAttachmentId != null && locateAttachmentId.length != 0) locateAttachmentId else s4
            val fragment = this
            mUiHelper.insertAiPaintImageFromUri(this, mViewModel.mRichData, event.dataUri, s5, true,
                WVContextFeatureFunction(this, event, 0)) { s6 ->
                onInsertAiPaintImageResult(fragment, event, s6)
            }
            return true
        }
        g2.log(3, "WVNoteViewEditFragment", "[HandleInsert] GALLERY_AI_PAINT: noteId not match, pass to next")
        return false
    }

    fun handleNormalMenuVisible(newState: Boolean, isHasAnim: Boolean) {
        val mToolbarAnimOnPadHelper = this.mToolbarAnimOnPadHelper
        if (mToolbarAnimOnPadHelper != null) {
            // The pad animation helper takes precedence. The large-toolbar menu update runs only
            // when that helper is absent and the normal toolbar layout exists.
            mToolbarAnimOnPadHelper.handleNormalMenuVisible(newState, isHasAnim)
        } else if (mLargeTopNormalToolbarLayout != null) {
            // Hiding the normal menu is what lets the AI menu image show with the table, so the
            // negated state is passed.
            ToolbarMenuItemHelper.updateLargeImgMenu(this, isAiMenuImgShouldShowWithTable(!newState),
                newState, newState, newState, newState)
        }
    }

    /**
     * The result is returned to the web side as JSON. The log records only whether each clipboard
     * format is empty, never the clipboard text itself.
     */
    override fun handlePaste(selectionInTable: Boolean): String {
        val result = handlePasteInner(selectionInTable)
        val g2: Logger2 = NoteLoggers.untitledLogger
        val pasted = result.pasted
        val clipboardData = result.clipboardData
        val s4: String? = if (clipboardData != null) {
            val plainText = clipboardData.plainText
            val z1 = plainText == null || plainText.length == 0
            val htmlText = clipboardData.htmlText
            val z4 = htmlText == null || htmlText.length == 0
            val noteHtmlText = clipboardData.noteHtmlText
            val z5 = noteHtmlText == null || noteHtmlText.length == 0
            val documentSummaryHtmlText = clipboardData.documentSummaryHtmlText
            val z6 = documentSummaryHtmlText == null || documentSummaryHtmlText.length == 0
            androidx.appsearch.builtintypes.d.c(ListLogHelper.startBuilder("plainText=", z1, ",htmlText=", z4, ",noteHtmlText="),
                z5, ",documentSummaryHtmlText=", z6)
        } else {
            null
        }
        g2.log(3, "WVNoteViewEditFragment", androidx.appcompat.app.d.b("handlePaste: ", pasted, ",clipboardData=", s4))
        val s5 = Gson().toJson(result)
        return s5
    }

    /**
     * Any parse or paste failure is logged and yields null rather than propagating.
     */
    override fun handlePasteAttach(pasteAttachJson: String): String? {
        try {
            val attach: PasteAttach = Gson().fromJson(pasteAttachJson, PasteAttach::class.java)
            val mViewModel = mViewModel
            val context = context
            return mViewModel.pasteAttach(context, attach)
        } catch (e1: Throwable) {
            val e5 = ThrowableUtils.exceptionOrNull(e1)
            if (e5 != null) {
                val g2: Logger2 = NoteLoggers.untitledLogger
                androidx.core.view.h.b("handlePasteAttach fail:", e5.message, g2, 5, "WVNoteViewEditFragment")
            }
            return null
        }
    }

    /**
     * A note-internal clipboard takes priority over the system clipboard. For plain text without
     * images, pasted is false and the clipboard data is handed back so the caller can insert it.
     * Every other branch has already handled the paste here and reports true. With no context,
     * nothing is pasted.
     */
    fun handlePasteInner(selectionInTable: Boolean): PasteResult {
        val context = context
        val result: PasteResult
        if (context == null) {
            result = PasteResult(false)
        } else if (PastUtilHelper.isNoteClipboard(context)) {
            result = PastUtilHelper.getPastResult(context, this, selectionInTable)
        } else {
            val manager = RichDataClipboardManager
            if (manager.isTextInClipboard(context)) {
                if (manager.isImgTextInClipboard(context)) {
                    mUiHelper.pasteImgTextToWeb(this, selectionInTable)
                    result = PasteResult(true)
                } else {
                    result = PasteResult(false, RichDataClipboardManager.readClipboardData(context))
                }
            } else if (manager.isExternalFileInClipboard(context)) {
                // Attachments cannot be pasted into a table cell, so inside a table the
                // unsupported-data path runs instead, and the result still reports pasted as true.
                if (selectionInTable) {
                    pastedUnsupportedDataInTable()
                } else {
                    mUiHelper.pasteAttachmentToWebText(this)
                }
                result = PasteResult(true)
            } else {
                if (selectionInTable) {
                    pastedUnsupportedDataInTable()
                } else {
                    mUiHelper.pasteAttachmentToWebText(this)
                }
                result = PasteResult(true)
            }
        }
        return result
    }

    fun handleRichMenuVisible(newState: Boolean, isHasAnim: Boolean) {
        hideQuickInputMenu()
        val mToolbarAnimOnPadHelper = this.mToolbarAnimOnPadHelper
        if (mToolbarAnimOnPadHelper != null) {
            mToolbarAnimOnPadHelper.handleRichMenuVisible(newState, isHasAnim)
        } else {
            val mRichMenuImgPad: View? = this.mRichMenuImgPad
            if (mRichMenuImgPad != null) {
                // The tag stores the requested state, and the visibility is set from that same
                // state.
                mRichMenuImgPad.setTag(newState)
                val layoutParams = mRichMenuImgPad.layoutParams
                val params = layoutParams as? LinearLayout.LayoutParams
                var i1 = 0
                if (params != null) {
                    // The zero width collapses the slot so neighbouring items close up, in
                    // addition to setting visibility to 8.
                    params.width = if (newState) resources.getDimensionPixelSize(com.ixlalor.note.R.dimen.dp_48) else 0
                }
                mRichMenuImgPad.visibility = if (!newState) 8 else i1
                mRichMenuImgPad.requestLayout()
            }
        }
    }

    fun handleTableMenuVisible(newState: Boolean, isHasAnim: Boolean) {
        val mToolbarAnimOnPadHelper = this.mToolbarAnimOnPadHelper
        if (mToolbarAnimOnPadHelper != null) {
            mToolbarAnimOnPadHelper.handleTableMenuVisible(newState, isHasAnim)
        } else {
            val mLargeTopTableToolbarLayout: View? = this.mLargeTopTableToolbarLayout
            if (mLargeTopTableToolbarLayout != null) {
                mLargeTopTableToolbarLayout.setTag(newState)
                mLargeTopTableToolbarLayout.visibility = if (newState) 0 else 8
                // The root visibility depends on the table toolbar's visibility, so it must be
                // updated after that visibility is set.
                updateToolbarLayoutRootVisible()
            }
        }
    }

    fun hasTextOrAttachment(): Boolean {
        val mRichData = mViewModel.mRichData
        val z1 = true
        var i1 = 0
        if (mRichData != null) {
            val extItems: List<Data>? = mRichData.extItems
            if (extItems != null) {
                if (extItems.any { it.type == 2 }) {
                    i1 = 1
                }
            }
        }
        val h4: LogRecord2 = NoteLoggers.intervalLogger
        mViewModel.contentHasTable
        h4.javaClass
        // The result is true when any ext item has type 2, when hasContent is set, or when the
        // view model reports a table. It is false only when all three are absent.
        return if (i1 == 0 && !hasContent && !mViewModel.contentHasTable) false else z1
    }

    fun hideAiRewriteDialog(type: Int) {
        val aikitAbandonDialog = this.aikitAbandonDialog
        if (aikitAbandonDialog != null) {
            // Dismissal goes through the dialog factory, which takes care of the dialog's current
            // state. Nothing happens when no dialog exists.
            mDialogFactory.value.safeDismissDialog(aikitAbandonDialog, type)
        }
    }

    override fun hideSoftInput() {
        val a5 = FocusInfoLogger.softInputHelper
        val activity: FragmentActivity? = this.activity
        val activity1: Activity? = this.activity
        val decorView: View? = activity1?.window?.decorView
        a5.javaClass
        FocusInfoLogger.hideSoftInput(activity, decorView)
    }

    override fun inBlockHorizontalSliding(isSliding: Boolean) {
        // Cancel any pending clear first, so a clear scheduled by an earlier stop cannot reset the
        // flag while a new slide is in progress.
        val jobForInBlockHorizontalSliding = this.jobForInBlockHorizontalSliding
        if (jobForInBlockHorizontalSliding != null) {
            jobForInBlockHorizontalSliding.cancel()
        }
        if (!isSliding) {
            // Sliding ends only after a 200 ms quiet period, so a short pause followed by another
            // slide does not clear the flag.
            this.jobForInBlockHorizontalSliding = lifecycleScope.launch {
                delay(200L)
                isInBlockHorizontalSliding = false
            }
        } else {
            isInBlockHorizontalSliding = true
        }
    }

    override fun initBackAnimObserverState() {
        // The super call runs first, then both disable flags are observed for back animation.
        super.initBackAnimObserverState()
        addBackAnimObserver(mViewModel.disableBackAnim)
        addBackAnimObserver(mViewModel.disableQuickCardBackAnim)
    }

    //初始化涂鸦
    open fun initCoverDoodle() {
        NoteLoggers.untitledLogger.d(TAG, "initCoverDoodle")
        mCoverDoodlePresenter?.let {
            lifeCycler = CoverDoodleLifeCycler(
                mPaintView,
                it,
                it.saveListener,
                it.controller,
                it.scrollListener,
                webUndoManager
            )
        }
        // The lifecycle observer is registered only when a presenter existed to build lifeCycler
        // from. Without a presenter, cover doodle gets no lifecycle events.
        if (lifeCycler != null) {
            lifecycle.addObserver((lifeCycler)!!)
        }
        mCoverDoodlePresenter?.setOnInitializedListener {
        }
        mCoverDoodlePresenter?.setOnScrollScaleListener { scale ->
        }
        mCoverDoodlePresenter?.setOnScrollStartlListener {
        }
        mCoverDoodlePresenter?.setOnPaintSavedListener { pageId, coverPath, widthInPixel, heightInPixel -> }
        mCoverDoodlePresenter?.setOnLoadedListener { if ((mCoverDoodlePresenter!!.isEditTypeViewCover())) {
        }}
        mCoverDoodlePresenter?.setOnsetScaleListener { scale ->
            NoteLoggers.untitledLogger.d(TAG, "setCoverBigScale = $scale")
        }
        mCoverDoodlePresenter?.setOnAddNodeListener {}
        mCoverDoodlePresenter?.setOnRedoListener {}
        mCoverDoodlePresenter?.setOnUndoListener {}
        // This emergency callback always returns false, whatever the noteId.
        mViewModel.setEmergencyCallBackListener(NoteViewEmergencyCallback { noteId ->

            return@NoteViewEmergencyCallback false

        })
        // Emergency saving is enabled only for notes that already have a guid. The presenter gets
        // paths to both the cached image file and the cached data file.
        if (mViewModel.mRichData?.noteGuid != null) {
            NoteLoggers.untitledLogger
                .i(TAG, "setEnableEmergencySave${mViewModel.cacheImageFile().absolutePath}")
            mCoverDoodlePresenter?.setEnableEmergencySave(
                mViewModel.cacheImageFile().absolutePath,
                mViewModel.cacheDataFile().absolutePath
            )
        }
    }

    fun initCoverPaintIfNeed(paintInitialCallback: (() -> Unit)?) {
        // If the cover paint view is already initialized, only the callback runs and the view is
        // not fetched again from the editor.
        if (mCoverPaintView != null && mCoverPaintView!!.initialized) {
            paintInitialCallback?.invoke()
            NoteLoggers.untitledLogger
                .d(TAG, "initCoverPaintIfNeed paintView has initialized")
            return
        }
        mCoverPaintView = mRichEditor?.coverSplitPaintView
        // The cover paint view starts hidden. It stays INVISIBLE rather than GONE, so it still
        // takes part in layout.
        mCoverPaintView?.visibility = View.INVISIBLE
        NoteLoggers.untitledLogger.d(TAG, "initCoverPaintIfNeed")
        mCoverPaintView?.let { initCoverNewPaintPresenter(it, paintInitialCallback) }
        mCoverPaintView?.enableShapeRegular(true)
    }

    fun initCoverUndoManager() {
        if (mUndoBtn != null) {
            // Undo and redo start enabled only when an undo manager exists and reports that
            // something can be undone or redone.
            mUndoBtn!!.isEnabled = webUndoManager?.canUndo() == true
        }
        if (mRedoBtn != null) {
            mRedoBtn!!.isEnabled = webUndoManager?.canRedo() == true
        }
        // The click handlers go through the container's own mUndoManager, not webUndoManager. If
        // webViewContainer is null, clicks do nothing.
        mRedoBtn?.setOnClickListener(View.OnClickListener { v: View? ->
            webViewContainer?.mUndoManager?.redo()
        })
        mUndoBtn?.setOnClickListener(View.OnClickListener { v: View? ->
            webViewContainer?.mUndoManager?.undo()
        })
    }

    fun initFontList() {
        lifecycleScope.launch {
            // The font list is fetched on the IO dispatcher, and the script then runs back on the
            // lifecycle scope's main dispatcher. An empty list skips the script call.
            val fontList = withContext(Dispatchers.IO) {
                loadFontList()
            }
            NoteLoggers.untitledLogger.d(TAG, "initFontList  fontList:$fontList")
            if (fontList.isNotEmpty()) {
                webViewContainer?.runNamedScript(fontList, null)
            }
        }
    }

    fun initPadTopMenuImg(contentView: View) {
        // All pad toolbar views are looked up only on pad devices. On other devices these fields
        // stay null and every use of them is null-safe.
        if (isDevicePad) {
            mLargeTopNormalToolbarLayout =
                contentView.findViewById(R.id.layout_center_toolbar_normal_btns)
            mAiMenuImgPad = contentView.findViewById(R.id.menu_ai_img)
            mTodoMenuImgPad = contentView.findViewById(R.id.menu_todo_img)
            mRichMenuImgPad = contentView.findViewById(R.id.menu_rich_img)
            mVoiceMenuImgPad = contentView.findViewById(R.id.menu_voice_img)
            mPaintMenuImgPad = contentView.findViewById(R.id.menu_paint_img)
            mExtraMenuImgPad = contentView.findViewById(R.id.menu_extra_img)
            mQuickInputMenuImgPad = contentView.findViewById(R.id.menu_quick_input_img)
            mVoiceMenuImgPad?.let { setVoiceIcon(it) }
            // Simplified Chinese gets its own rich-text menu icon, and every other language gets
            // the default icon.
            if (LanguageUtils2.isSimpleChinese(context)) {
                mRichMenuImgPad?.setImageResource(R.drawable.color_menu_ic_richtext_cn)
            } else {
                mRichMenuImgPad?.setImageResource(R.drawable.color_menu_ic_richtext)
            }
            mRichMenuImgPad?.setOnClickListener(mLargeMenuImgClickListener)
            mQuickInputMenuImgPad?.setOnClickListener(mLargeMenuImgClickListener)
            ToolbarMenuItemHelper.setLargeImgMenuClickListener(
                this@WVNoteViewEditFragment,
                mLargeMenuImgClickListener
            )
        }
    }

    open fun initPaintIfNeed(paintInitialCallback: (() -> Unit)?) {
        tpLog("initPaintIfNeed called")
        // Initialization is done only if the toolkit view exists and the paint view reports itself
        // initialized. In that case only the callback runs.
        if (mToolkitView != null && mPaintView != null && mPaintView!!.initialized) {
            paintInitialCallback?.invoke()
            NoteLoggers.untitledLogger
                .d(TAG, "initPaintIfNeed paintView has initialized")
            return
        }
        mToolkitView = mRichEditor?.toolkitView
        mPaintView = mRichEditor?.coverPaintView
        mPaintView?.setInQuickScreen(false)
        NoteLoggers.untitledLogger.d(TAG, "initPaintIfNeed")

        // The toolkit popup is created only once and reused on later calls. It gets the views read
        // just above, so it must be built after mToolkitView and mPaintView are assigned.
        if (popToolKit == null) {
            popToolKit = WVToolKitPopupWindow(
                requireActivity(),
                this@WVNoteViewEditFragment,
                mToolkitView,
                mPaintView,
                mRichEditor,
                mContent,
                mPaintToolKitCloseListener
            ).also { it.setListener(PaintIfNeedCallback(this@WVNoteViewEditFragment)) }
        }
        if (isDevicePad) {
            mPaintView?.disableBackGestureArea()
        }

        mPaintView?.let { paintView ->
            initNewPaintPresenter(paintView, paintInitialCallback)
            // The pending paintBlob is applied only after the block content width is known,
            // because that width becomes the maximum blob size with a height limit of 0.
            newPaintPresenter?.getBlockContentWidth(webViewContainer) { blockContentWidth ->
                paintBlob?.let {
                    popToolKit?.mPaintTool?.setBlob(it, false)
                    popToolKit?.mPaintTool?.setMaxBlobSize(blockContentWidth, 0)
                    // Clear the pending blob once it has been applied, so a later width callback
                    // does not apply it a second time.
                    paintBlob = null
                }
            }
            // When the paint view changes size and no toolkit popup exists, the paint tool is
            // registered on the main executor, since the size callback may arrive off the main
            // thread.
            paintView.setOnSizeChangeCallback {
                popToolKit
                    ?: ContextCompat.getMainExecutor(requireActivity()).execute {
                        registerAndInitPaintTool()
                    }
            }
        }
        // Auto-destroy is turned off, so the paint view's lifetime follows this fragment and not
        // the view's own detach.
        mPaintView?.setAutoDestroy(false)
        mPaintView?.setCanvasSizeChangeListener { rectF, isCurvePage, isEmbedPaint, scale ->
        }
        mPaintView?.setFingerTouchListener(paintFingerTouchListener)
        initPaintCallback()
        // Posted to the WebView so it runs after the current layout pass. If the paint tool is
        // still in the ADD_BLOB state, init is retried through the task queue with an empty
        // callback.
        mRichRecyclerView?.post {
            if (popToolKit?.mPaintTool?.state == PaintTool.PaintToolState.ADD_BLOB) {
                returnUnExecutedTask {
                    initPaintIfNeed {
                    }
                }
            }
        }
        mPaintView?.enableVibration()
    }

    fun initRichEditor(contentView: View) {
        NoteLoggers.untitledLogger
            .d(TAG, "initRichEditor: ")
        mRichEditor = contentView.findViewById(R.id.richEditor)
        mRichEditor?.initViews(true)
        mRichEditor?.setToolbarRichTextPanelInflateListener(ToolbarRichTextPanelInflateListener { richTextToolPanel: ViewStub?, view: View? ->
            var panelContainerLayout =
                view!!.findViewById<LinearLayout>(R.id.tool_panel_container).apply {
                    (layoutParams as RelativeLayout.LayoutParams).bottomMargin =
                        mViewModel.getTransformBottomMargin()
                }
            richTextToolPanelViewModel.initRichToolParamsAndData(requireContext())
            val richTextToolView = RichTextToolPanelView(
                requireContext(),
                richTextToolPanelViewModel,
                this@WVNoteViewEditFragment,
                mRichData
            )
            panelContainerLayout.addView(richTextToolView)
        })
        mRichEditor?.setPanelHeightChangeEndListener(SwitchingTriFunction { finalHeight: Int, contentHeight: Int, panelHeight: Int ->
            val richEditUi = mRichEditor!!.toolbarPanelUi
            val view = richEditUi?.panelContainerLayoutView
            if (view != null) {
                val viewGroup = view.parent as ViewGroup
                val backGroundView = viewGroup.findViewById<View>(R.id.tool_panel_background)
                val bottomMargin = mViewModel.getTransformBottomMargin()
                // The pad paint menu image gets the same bottom margin as the panel, so it moves
                // with the toolbar when the panel height changes.
                mPaintMenuImgPad?.let { menuImg ->
                    val oldParams = menuImg.layoutParams
                    (oldParams as MarginLayoutParams).setMargins(0, 0, 0, bottomMargin)
                    menuImg.setLayoutParams(oldParams)
                }
                RichEditorUtils.handleToolbarAnimator(
                    contentHeight,
                    panelHeight,
                    container,
                    richEditUi.mPlaceHolderView,
                    backGroundView
                )
            }
            // The SwitchingTriFunction requires a return value, and this result is not used.
            null
        })
        // Both table panel stubs are looked up right after initViews, so these lateinit fields are
        // set before any inflate listener can fire.
        tablePanelViewStub = mRichEditor!!
            .findViewById(R.id.table_tool_panel_view_stub)
        tablePanelViewStub.setOnInflateListener(InflateTableToolPanelListener(this))
        tableColorPanelViewStub = mRichEditor!!
            .findViewById(R.id.table_color_panel_view_stub)
        tableColorPanelViewStub.setOnInflateListener(
            InflateTableColorPanelListener(
                this
            )
        )
        // Every toolbar click listener is tied to this container. Without a container the view
        // models keep their previous listeners.
        mRichEditor?.webViewContainer?.let {
            webViewContainer = it
            it.bindApiCallback(this@WVNoteViewEditFragment)
            initWithIWebViewContainer(it)
            context?.let { itContext ->
                it.bindSearchPanel(DeferredInvoker(itContext, this@WVNoteViewEditFragment, 2))
            }
            richTextToolItemClickListener = RichToolbarItemClickListenerImpl(it)
            richTextToolPanelViewModel.richToolItemClickListener = richTextToolItemClickListener
            tableToolItemClickListener = TableToolbarItemClickListenerImpl(it)
            tableToolPanelViewModel.tableToolItemClickListener = tableToolItemClickListener
            tableColorToolItemClickListener = TableColorPanelItemClickListenerImpl(it)
            tableColorToolPanelViewModel.tableToolItemClickListener =
                tableColorToolItemClickListener
        }
        mRichEditor?.bounceView?.apply {
            // The contains checks keep listeners from being added twice when initRichEditor runs
            // more than once on the same bounce view.
            if (!scrollStateListeners.contains(scrollStateChangeListener)) {
                scrollStateListeners.add(scrollStateChangeListener)
            }
            if (!clickListeners.contains(onBounceLayoutListener)) {
                clickListeners.add(onBounceLayoutListener)
            }
            setRichTextFormatMenuEvent { isShowFormatMenu ->
                mIsShowFormatMenu = isShowFormatMenu
            }
            // While text is being selected, the share menu is hidden, and it is shown again once
            // selection ends.
            setTextSelectActiveEvent {
                isTextSelectActive = it
                mActionBarService?.setShareMenuVisible(!isTextSelectActive)
            }
        }
    }

    fun initSupport() {
        val appContext = MyApplication.appContext
        val hqDocScanEnabled = AppFeatureHelper.isFeatureEnabled(
            appContext,
            "com.oplus.feature.hq_doc_scan_enable",
            "com.oplus.feature.hq_doc_scan_enable"
        )
        // High-quality document scan is supported only when the HQ scan data exists and the
        // feature flag is enabled.
        supportDocScan = OcrScannerManager.hasHQScanData(MyApplication.appContext) && hqDocScanEnabled
        supportScanner = OcrScannerManager.supportScanner()
        // These flags are copied to the editor only if it already exists. An editor created later
        // does not pick them up until this method runs again.
        mRichEditor?.supportDocScan = supportDocScan
        mRichEditor?.supportScanner = supportScanner
    }

    open fun initWithIWebViewContainer(webViewContainer: NoteWebViewBridge) {
        NoteLoggers.defaultLogger.log(3, "WVNoteViewEditFragment", "initWithIWebViewContainer: ")
        webUndoManager?.setWebViewContainer(webViewContainer)
        // The CSS manager and web view properties are set up only when a context is available. The
        // undo manager is given the container regardless.
        context?.let {
            cssProperty = CSSPropertyManager(it, webViewContainer)
            initWebViewProperty(webViewContainer)
        }
    }

    open fun initiateToolbar() {
        val toolbar = mToolBar ?: return
        // The toolbar setup needs an attached fragment and a context, because setSupportActionBar,
        // resources and attribute colours all depend on them. Without both, the method logs and
        // exits with nothing configured.
        if (!isAdded || context == null) {
            NoteLoggers.defaultLogger.log(3, "WVNoteViewEditFragment", " isAdded $isAdded ,ctx=${context == null}")
            return
        }
        setHasOptionsMenu(true)
        (activity as? AppCompatActivity)?.run {
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }
        initNavigationClickListener(true)
        // In two-pane layouts the up icon is replaced by the two-pane back drawable. It is set to
        // mirror with the current layout direction so that it points correctly in RTL.
        if (twoPane) {
            val upDrawable = AppCompatResources.getDrawable(toolbar.context, R.drawable.note_detail_twopane_back)
            upDrawable?.let {
                it.isAutoMirrored = true
                it.setLayoutDirection(resources.configuration.layoutDirection)
                toolbar.navigationIcon = it
            }
        }

        toolbar.menuView?.setItemSpecialColor(R.id.menu_delete_note,
            COUIContextUtil.getAttrColor(context, R.attr.couiColorError))
        (toolbar as? NoteCouiToolBar)?.setOnDispatchTouchEventListener(ToolbarDispatchTouchListener())
        toolbar.menuView.setOverflowMenuListener(a0())
        // The dismiss listener holds only a weak reference to the fragment, so an open popup does
        // not keep a destroyed fragment alive.
        val weakReference = WeakReference(this)
        toolbar.setPopupWindowOnDismissListener(PopupDismissListener(weakReference, 0))
        initMenuBuildNewNoteIcon()
        // The red-dot lookup runs on IO, and the toolbar is updated back on Main. A value of 0
        // shows the dot and -1 hides it.
        lifecycleScope.launch(Dispatchers.IO) {
            val showRedDot = RedDotManager.shouldShowRedDot(context, "red_dot_key_setting")
            withContext(Dispatchers.Main) {
                updateRedDotState(
                    this@WVNoteViewEditFragment,
                    if (showRedDot) 0 else -1
                )
            }
        }
    }

    open fun insertOcrText(ocrResult: String, type: Int, force: Boolean) {
    }

    fun insertPaintRectAndScale(paintView: CoverPaintView, rect: Rect, finishSelect: Boolean) {
        val scaleValue = scaleUtils.currentScaleValue
        // A zero or negative bound means the block scale ratios have not been computed yet, so
        // they are calculated before either bound is read. Otherwise the paint view would receive
        // a zero scale range.
        if (maxScaleData <= 0.0f || minScaleData <= 0.0f) {
            calculateBlockScaleRatio(mPaintView)
        }
        // The current scale snaps to one of the two bounds. It takes the max bound when the view
        // is zoomed in (scale above 1.0) and the min bound for any scale of 1.0 or below.
        val currentScale = if (scaleValue > 1.0f) maxScaleData else minScaleData
        NoteLoggers.defaultLogger.log(3, "WVNoteViewEditFragment", "updatePaintRectAndScale, maxScaleValue:$maxScaleData, minScaleValue:$minScaleData, current:$currentScale")
        paintView.setPaintScale(scaleValue)
        paintView.updatePaintRectAndScale(rect, maxScaleData, minScaleData, currentScale, finishSelect)
    }

    open fun insertHint(hintString: String) {
    }

    fun insertNewPaint() {
        val noteGuid = mViewModel.mRichData?.noteGuid
        // The paint, folder and file each get their own random UUID. The folder UUID names the
        // .paint directory and the paint UUID names the thumbnail, both under the note's guid. A
        // null note guid would produce a literal "null" path segment.
        val paintUuid = UUID.randomUUID().toString()
        val folderUuid = UUID.randomUUID().toString()
        val fileUuid = UUID.randomUUID().toString()
        val fileDir = "/${noteGuid}/${folderUuid}.paint"
        val thumbDir = "/${noteGuid}/${paintUuid}_thumb.png"
        val paintInfo = PaintInfo(
            isNewInserted = true,
            attachId = folderUuid,
            paintId = paintUuid,
            dataPath = fileDir,
            imagePath = thumbDir
        )
        val args = Bundle().apply {
            putString("extra_note_id", noteGuid)
            putParcelable("extra_new_paint_info", paintInfo)
            putString("extra_folder_id", getCurrentDetailFolder()?.guid)
        }
        // The receiver is registered before the paint request is sent, so that updates produced by
        // the new paint can reach this fragment.
        PaintAsyncUpdateManager.getInstance().registerReceiver(this)
        externalHelper.doNewPaint(args)
    }

    fun insertTextToWebView(ocrResult: String, addToHistory: Boolean = true) {
        NoteLoggers.defaultLogger.log(3, "WVNoteViewEditFragment", "insertText: text length=${ocrResult.length}, addToHistory=$addToHistory")
        // Insertion waits 100 ms after posting to the web view. If the web view is null, nothing
        // is posted and the text is dropped.
        mRichRecyclerView?.postDelayed({ webViewContainer?.insertPlainText(ocrResult) }, 100)
    }

    fun interceptToolClick(isIntercept: Boolean) {
        // The boolean is inverted: intercepting means item clicks are disabled.
        interceptItemClick(!isIntercept, WVNoteViewEditClickListener(this, 1))
    }

    fun interceptToolClickDiff(isIntercept: Boolean) {
        interceptItemClickDiff(!isIntercept, FocusTapListener())
    }

    override fun isBlockHorizontalSlidingDisable(): Boolean = activity is QuickNoteViewRichEditActivity || webSearchOperationController?.isSearchMode() == true || FragmentStateChecks.shouldBlockHorizontalSliding(this) || newPaintPresenter?.isLoadCurrentPaint == true

    fun isCallDetailEffectiveInWV(): Boolean = if (activity is NoteViewRichEditActivity) {
        val richEditActivity = activity as NoteViewRichEditActivity
        richEditActivity.isCallDetailEffective(richEditActivity)
    } else {
        false
    }

    fun isEncryptedNote(): Boolean = noteBookViewModel.isCurrentDetailFolderEncrypted()

    override fun isExport(): Boolean = true

    /**
     * This returns true only when an undo manager exists and can neither undo nor redo. With no
     * manager, the buttons are not hidden.
     */
    fun isHideReUndoBtn(): Boolean = webUndoManager?.let { !it.canUndo() && !it.canRedo() } == true

    /**
     * Without a toolbar UI mode, the table menu is never shown.
     */
    fun isNeedShowTableMenu(): Boolean {
        val mode = this.mRichEditor?.mToolbar?.uiMode?.state
        if (mode != null) {
            return tableToolPanel?.shouldShowTableToolbar(mode) ?: false
        }
        return false
    }

    override fun isNewTblVersion(): Boolean {
        val usingTblWebView = webViewContainer?.isComposing() ?: false
        val tblKitVersionCode = TBLSdk.getCoreVersion()
        NoteLoggers.defaultLogger.log(3, "WVNoteViewEditFragment", "isTblNewVersion usingTBLWebView: $usingTblWebView, tblKitVersionCode: $tblKitVersionCode")
        // The TBL path is taken only when the container reports it is composing with the TBL core
        // and the core version is at least 700022. If either check fails, this returns false.
        return usingTblWebView && tblKitVersionCode >= 700022
    }

    override fun isNodeOrMarkActive(blockSelection: Boolean, nodeOrMarkName: String, enable: Boolean, active: Boolean, isInTable: Boolean, attrsMapJson: String, fontFamilyEnable: Boolean) {
        NoteLoggers.defaultLogger.log(3, "WVNoteViewEditFragment", "isNodeOrMarkActive: block:$blockSelection, name:$nodeOrMarkName, enable:$enable, active:$active, attrs:$attrsMapJson, fontFamilyEnable: $fontFamilyEnable")
        // An empty attrs string maps to an empty map and is never handed to Gson. A non-empty
        // string must be a JSON object of string to string. The non-null assertion throws if Gson
        // yields null, for example for the literal "null".
        val attrsMap = if (attrsMapJson.length > 0) {
            Gson().fromJson<Map<String, String>>(attrsMapJson, object : TypeToken<Map<String, String>>() {}.type)!!
        } else {
            mapOf()
        }
        // Applying the active state is launched on the lifecycle scope. The work is therefore
        // dropped if the fragment's lifecycle is destroyed before it runs.
        lifecycleScope.launch {
            applyNodeOrMarkActive(this@WVNoteViewEditFragment, nodeOrMarkName, blockSelection, enable, active, isInTable, attrsMap, fontFamilyEnable)
        }
    }

    override fun isImeVisible(): Boolean = checkImeVisible() == true

    fun isInModeAndNoToolBarVisible(isNeedShowRichTableMenu: Boolean): Boolean {
        val toolbarVisible = mRichEditor?.mToolbar?.getToolbarView()?.getContainer()?.visibility == View.VISIBLE
        val tableToolbarVisible = tableToolPanel?.visibility == View.VISIBLE
        // UI mode state 3 is treated as edit mode and state 1 as view mode. Both are null when the
        // editor or its toolbar is missing.
        val isEditMode = mRichEditor?.mToolbar?.uiMode?.let { it.state == 3 }
        val isViewMode = mRichEditor?.mToolbar?.uiMode?.let { it.state == 1 }
        val alpha = mRichEditor?.mToolbar?.getToolbarView()?.getContainer()?.alpha
        NoteLoggers.defaultLogger.log(3, "WVNoteViewEditFragment", "toolbarVisible: $toolbarVisible, tableToolbarVisible: $tableToolbarVisible, isNeedShowRichTableMenu=${isNeedShowRichTableMenu}isEditMode: $isEditMode, isViewMode: $isViewMode   alpha:$alpha")
        return shouldReturnTrue(isEditMode, isViewMode, toolbarVisible, tableToolbarVisible, isNeedShowRichTableMenu)
    }

    fun isInMultiWindowMode(): Boolean = OplusFlexibleWindowManagerProxy.isInMultiWindowMode(activity)

    open fun isMoveMenuVisible(): Boolean = !noteBookViewModel.isCurrentDetailFolderEncrypted() && !isRecycledNote

    /**
     * AI is offered only when content focus is explicitly true and the selection is not known to
     * be inside a table. A null selection counts as not in a table.
     */
    open fun isNeedShowAi(): Boolean = isContentFocus == true && selectionInfo?.inInTable != true

    val isOnlyThird: Boolean
        /**
         * Check if current activity is in onlyThird mode.
         *
         * @return true if only third panel is visible, false otherwise
         */
        get() {
            val activity = activity
            return activity is NoteViewRichEditActivity && activity.isOnlyThirdLogDetailFragmentVisible()
        }

    val isRecycledNote: Boolean
        /**
         * Check if current note is recycled note.
         */
        get() = mViewModel.mRichData.isDeleted()

    val isRichTextFormatMenuShowing: Boolean
        get() = richTextFormatOptionMenuManager?.isMenuShowing() == true

    /**
     * True when there is no paint view as well as when its content is empty; only an existing,
     * non-empty paint view yields false.
     */
    val isStrokeEmpty: Boolean
        get() = !(mPaintView?.isContentEmpty() == false)

    override fun isOverScrolling(): Boolean {
        return mRichEditor?.bounceView?.isOverScrolling() ?: false
    }

    open fun navigationAction() {
        autoSavePaintVersion()

        if (mRichEditor?.needSaveComplete() == true) {
            NoteLoggers.basic.log(3, TAG, "navigationAction saveNoteByCompleteImageOnClick")
            saveNoteByCompleteImageOnClick()
        }

        mCoverDoodlePresenter?.isSaveWithNode = false
        if (SpeechAgentFactory.hasAgentTypeTwo()) {
            voiceDestroy()
            mIsShowVioceToast = false
        }

        // Leaving while inserts are still counted as pending would drop them, so navigation is
        // refused and a loading toast is shown instead; the user must retry after the count
        // returns to zero.
        if (insertAtomicInteger.get() > 0) {
            NoteLoggers.basic.log(3, TAG, "navigation insertAtomicInteger = " + insertAtomicInteger.get())
            ToastUtils2.showFragmentToastWithDuration(this, R.string.skin_preview_loading, Toast.LENGTH_SHORT)
            return
        }
        // Checked before the AIGC state: while the kit panel is alive the rewrite dialog is shown
        // with code 37 and navigation stops here.
        if (KitPanelStateManager.isKitPanelAlive().value == true) {
            NoteLoggers.basic.log(3, TAG, "navigationAction aikit is showing")
            lifecycleScope.launch {
                showAiRewriteDialog(37)
            }
            return
        }
        val mCurrentAigcState = sharedViewModel.currentNoteAigcState
        NoteLoggers.basic.log(
            3, TAG,
            "navigationAction state=$mCurrentAigcState,byUser=$confirmStopAigcByUser"
        )
        // Blocks leaving during any non-idle AIGC state unless the user already confirmed stopping
        // it, and always blocks during the replace animation, even after that confirmation.
        if (mCurrentAigcState != AIGCState.STATE_IDLE && !confirmStopAigcByUser
            || interceptBackPressWhenAigcReplaceAnimation
        ) {
            lifecycleScope.launch {
                showAiRewriteDialog(33)
            }
            return
        }

        val parentActivity = getActivity()
        val isTaskRoot: Boolean = parentActivity?.isTaskRoot ?: false
        val isOnlyShowingDetail: Boolean =  this.activity is MainActivity && sharedViewModel.isOnlyShowingDetail.value == true
        // In a compact window, when this activity is the task root and shown as one pane of a
        // two-pane layout or as detail only, back returns to the list pane instead of closing the
        // note.
        if (ResponsiveUiHelper2.isCompactWindow(this.activity, null) && isTaskRoot && (twoPane  || isOnlyShowingDetail)) {
            NoteLoggers.basic.log(
                3, TAG,
                "small screen back activity:" + this.activity + ", twoPane=" + twoPane + ", isOnlyShowingDetail=" + isOnlyShowingDetail
            )

            mRichEditor?.mToolbar?.onShow()
            val mainActivity: MainActivity? = this.activity as? MainActivity
            mainActivity?.changeDividerGuideLine()
        } else {
            doClickOpenFullNote()
        }
    }

    public fun notifyPicSaveComplete(richNoteId: String,attachmentId: String?){
        // Sent through LocalBroadcastManager, so only receivers registered in this process see it;
        // the attachment extra is omitted entirely when there is no attachment id.
        val intent = Intent("oplus.intent.action.SAVE_PICTURE_COMPLETE")
        intent.putExtra("noteGuid",richNoteId)
        if (attachmentId != null) {
            intent.putExtra("attachmentId",attachmentId)
        }
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent)
    }

    override fun lastEmptyTextClick(pos: String, fromEditor: Int) {
        NoteLoggers.basic.log(3, TAG, "lastEmptyTextClick")
        lifecycleScope.launch {
            doTextClick(pos, fromEditor)
        }
    }

    fun notifyNoteDataChanged(intent: Intent) {
        NoteLoggers.basic.d(TAG, "notifyNoteDataChanged $twoPane")
        // Data-change notifications are ignored outside two-pane mode.
        if (!twoPane) {
            return
        }
        lifecycleScope.launch {
            // A newer notification cancels a body still running from an earlier one, so rapid
            // updates apply only the latest intent.
            notifyNoteDataChangedRunner?.cancelPreviousThenRun { notifyNoteDataChangedDelayed(intent) }
        }
    }

    /**
     * Returns null when the file is missing, when decoding fails or throws, so callers must handle
     * null.
     */
    fun loadBitmapFromPath(imagePath: String): Bitmap? {
        try {
            // 确保文件存在
            val imageFile = File(imagePath)
            if (!imageFile.exists()) {
                NoteLoggers.basic.e(TAG, "File does not exist: $imagePath")
                return null
            }

            // 配置BitmapFactory选项
            val options = BitmapFactory.Options().apply {
                // 只获取图像尺寸而不加载实际图像
                inJustDecodeBounds = true
            }

            // 首次解码，只获取图像尺寸
            BitmapFactory.decodeFile(imagePath, options)

            // 计算适当的inSampleSize以减少内存使用
            val maxDimension = 4096  // 最大尺寸限制
            // The bounds-only pass filled in the image's width and height, which the sample size
            // is computed from before the real decode.
            options.inSampleSize = calculateInSampleSize(options, maxDimension, maxDimension)

            // 设置为false以解码实际图像
            options.inJustDecodeBounds = false

            // 加载降采样后的Bitmap
            return BitmapFactory.decodeFile(imagePath, options)

        } catch (e: Exception) {
            NoteLoggers.basic.e(TAG, "Error loading bitmap: ${e.message}")
            return null
        }
    }

    fun jumpToFullPageInTwoPane(){
        jumpToTwoPane = true
        // Read on the calling thread before switching to IO, so the value saved reflects the cover
        // state at the moment of the jump.
        val isCoverPaintEmpty = mCoverDoodlePresenter?.isCoverPaintEmpty
        val nowWebViewContainer = webViewContainer
        if (nowWebViewContainer != null) {
            NoteLoggers.basic.log(3, TAG, "updateRichData webViewContainer not null, twoPane=$twoPane")
            // GlobalScope keeps the save running even if this fragment's lifecycle ends during the
            // jump.
            GlobalScope.launch(Dispatchers.IO){
                mViewModel.updateRichData(this@WVNoteViewEditFragment, nowWebViewContainer, isCoverPaintEmpty, this@WVNoteViewEditFragment)
            }
        }else{
            NoteLoggers.basic.e(TAG, "updateRichData webViewContainer null")
        }
    }

    fun needClearFocus(): Boolean {
        // Focus is kept while an AIGC dialog or process, an AIGC-hidden soft input, or the speech
        // dialog is active; any one of them returns false.
        return !mUiHelper.isAigcDialogShowing() && !mViewModel.aigcInProcess && !isAigcHideSoftInput && !isShowSpeechDialog
    }

    fun needKeepFocusAtStop(): Boolean {
        // Focus is kept when either tool panel is visible and fully slid in (translationY 0), or
        // when edit mode shows the toolbar extra panel.
        if (tableColorToolPanel != null && tableColorToolPanel!!.visibility == View.VISIBLE
            && tableColorToolPanel!!.translationY == 0f ||
            (richTextToolPanel != null && richTextToolPanel!!.visibility == View.VISIBLE
                    && (richTextToolPanel?.translationY ?: 0f) == 0f) ||
            (mViewModel.mCurrentUiMode.isEditMode && mRichEditor?.isShowToolbarExtraPanel() == true)
        ) {
            return true
        }
        return false
    }

    fun notifyContentChanged(richNote: RichNote?, shouldNotifyDataChange: Boolean) {
        NoteLoggers.basic.log(3, TAG, "notifyContentChanged")
        this.updateMenus()
        this.updateAlarmTime()
        // Menus and alarm time refresh on every call; the heavier content reload runs only when a
        // note is given and a data change is requested.
        if (!shouldNotifyDataChange || richNote == null) {
            return
        }
        updateCoverDoodle()
        updateScaleAndWebViewWidth(true)
        // 这里可以使用 mViewModel.mRichData 来获取最新的富笔记数据
        val mRichData = mViewModel.mRichData
        // The view model's rich data is used rather than the passed note, and a null value ends
        // the refresh after cover and scale were already updated.
        if (mRichData == null) {
            return
        }
        this.mAdapter?.mRichData = mRichData
        // Skin is applied before content is initiated so the reload renders with the note's
        // current skin.
        mViewModel.changeSkin(mRichData.metadata.skinId)
        initiateContent(richData = mRichData, isUpdate = true, addUpdateCallback = true) {
            NoteLoggers.basic.log(3, TAG, "notifyContentChanged content initiated, skinId=${mRichData.metadata.skinId}")
        }
        this.setSummaryEntity()
    }

    /**
     * Calls made during initialisation are ignored. Otherwise the toolbar animates only when there
     * is no bottom offset, so hasOffset = true gives anim = false.
     */
    fun notifyRichToolbarBottomOffsetStateChanged(hasOffset: Boolean, fromSearch: Boolean, isInit: Boolean) {
        if (!isInit) {
            val anim = !hasOffset
            setSelected(anim, fromSearch)
            webSearchOperationController?.notifySearchToolBarOffsetChange(anim, fromSearch, this.mBottomMenuAnimatorHelper)
            // Only in two-pane mode, when search has just closed, are the stored search results
            // dropped and the scroll position re-queried with a null callback.
            if (twoPane) {
                if (fromSearch) {
                    if (sharedViewModel.isSearch.value == false) {
                        searchList.clear()
                        webViewContainer.let {
                            it?.getScrollPosition(null)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only two-pane mode shows the time row here. Without rich data there is no time to show, so
     * the call is a no-op.
     */
    fun notifySortRuleChanged(sortRule: Int) {
        if (!twoPane) {
            return
        }
        val rich = mViewModel.mRichData ?: return
        val logger = NoteLoggers.logger
        logger.log(3, TAG, "notifySortRuleChanged sortRule=$sortRule")
        mNoteTimeLinearLayout?.apply {
            // Sort rule 1 and a brand-new note both show the creation time. Every other rule shows
            // the last update time.
            if (sortRule == 1 || mViewModel.mIsCreateNote) {
                updateNoteTime(rich.metadata.createTime)
            } else {
                updateNoteTime(rich.metadata.updateTime)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        webSearchOperationController = WVSearchOperationController(this)
        // The UI-mode observer is registered before the option listener is set, so mode changes
        // reach the dispatcher from the first emission.
        mViewModel.mCurrentUiMode
            .observe(viewLifecycleOwner, FunctionObserver(WVNoteViewEditDispatcher(1, this)))
        optionClickListener = EditorOptionListener(this)
        mRichEditor?.setOnOptionListener(optionClickListener)
        // The non-null assertion relies on setOptionClickListener having run two lines above.
        richTextFormatOptionMenuManager?.setOnOptionListener(optionClickListener!!)
        // Voice input opens the speech dialog only outside multi-window mode.
        if (mViewModel.isVoiceInput && !isInMultiWindowMode()) {
            fromVoiceInput = true
            isShowSpeechDialog = true
            if (SpeechAgentFactory.hasAgentTypeTwo()) {
                checkSpeechPermission()
            } else {
                // The dialog is shown after a 500 ms delay. The fragment may be detached or the
                // activity finishing by then, so both are checked again before showing it.
                lifecycleScope.launch {
                    delay(500L)
                    val currentActivity = activity
                    if (currentActivity != null && !currentActivity.isFinishing && !currentActivity.isDestroyed && isAdded) {
                        showSpeechDialog()
                    } else {
                        val logger = NoteLoggers.logger
                        logger.log(3, TAG, "onActivityCreated not showSpeechDialog")
                    }
                }
            }
        }

        mPaintView?.post(WVNoteViewEditRunnable(0, this))
        mRichEditor?.absToolbar?.imeVisibleListener = WVNoteViewEditBooleanFunction(0, this) as (Boolean) -> Unit
        mRichEditor?.absToolbar?.endCallback = WVNoteViewEditFlagFunction(0, this) as (Boolean) -> Unit
        sharedViewModel.isSearch.observe(
            viewLifecycleOwner,
            FunctionObserver(WVNoteViewEditToggleFunction(0, this))
        )
        // This is only created here, so callers that post it earlier than onActivityCreated find
        // it null.
        tipRunnable = Runnable {
            checkShowCallContentTips()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val logger = NoteLoggers.logger
        logger.log(3, TAG, " [F] onActivityResult requestCode = $requestCode  resultCode $resultCode isAdded $isAdded")
        logger.log(3, TAG, "cw_tag [F] onActivityResult enter rc=$requestCode code=$resultCode isAdded=$isAdded")
        // Results that arrive after the fragment is detached are only logged and then dropped.
        if (!isAdded) {
            return
        }
        when {
            requestCode == REQUEST_CODE_PAINT -> {
                logger.log(3, TAG, "onActivityResult: 收到 REQUEST_CODE_PAINT，resultCode=$resultCode")
                externalHelper.handleNewPaintResult(resultCode, data)
            }
            (requestCode == 1010) -> {
                val autoPlay = data?.getBooleanExtra("com.oplus.soundrecorder.extra.AUTO_PLAY", false) ?: false
                val currentDuration = data?.getLongExtra("com.oplus.soundrecorder.extra.AUDIO_DURATION", 0L) ?: 0L
                logger.log(3, TAG, "onActivityResult: PlaybackExportedActivity returned, AUTO_PLAY=$autoPlay, CURRENT_DURATION=$currentDuration")
                audioPlayerHelper.syncPlaybackStateFromPlaybackExported(autoPlay, currentDuration)
            }
            resultCode == -1 -> {
                when (requestCode) {
                    // Result of cropping a paint attachment
                    1001 -> {
                        // -1 marks a crop ratio that is missing from the result.
                        val topRatio = data?.getFloatExtra("result_paint_crop_top_ratio", -1.0f) ?: -1.0f
                        val bottomRatio = data?.getFloatExtra("result_paint_crop_bottom_ratio", -1.0f) ?: -1.0f
                        val croppedPath = data?.getStringExtra("result_cropped_paint_image_path")
                        val newAttachmentId = data?.getStringExtra("new_attachment_id")
                        val width = data?.getIntExtra("new_attachment_width", 0) ?: 0
                        val height = data?.getIntExtra("new_attachment_height", 0) ?: 0
                        val resultAttachId = data?.getStringExtra("result_attach_id")
                        val noteGuid = mViewModel.mRichData?.noteGuid
                        val newPaintId = data?.getStringExtra("new_paint_id")
                        val newPaintDataPath = data?.getStringExtra("new_paint_data_path")
                        val newMixtureId = data?.getStringExtra("new_mixture_id")
                        val newTextId = data?.getStringExtra("new_text_id")
                        val newSkinBgId = data?.getStringExtra("new_skin_bg_id")
                        val newImageRelativePath = data?.getStringExtra("new_image_relative_path")
                        // Missing visible-rect extras default to 0, 0, 1, 1, which is the whole
                        // image.
                        val visibleLeft = data?.getFloatExtra("RESULT_VISIBLE_RECT_LEFT_RATIO", 0f) ?: 0f
                        val visibleTop = data?.getFloatExtra("RESULT_VISIBLE_RECT_TOP_RATIO", 0f) ?: 0f
                        val visibleRight = data?.getFloatExtra("RESULT_VISIBLE_RECT_RIGHT_RATIO", 1f) ?: 1f
                        val visibleBottom = data?.getFloatExtra("RESULT_VISIBLE_RECT_BOTTOM_RATIO", 1f) ?: 1f
                        logger.log(3, TAG, "crop_paint_tag onActivityResult 接收裁剪结果: topRatio=$topRatio, bottomRatio=$bottomRatio")
                        logger.log(3, TAG, "crop_paint_tag onActivityResult croppedPath=$croppedPath")
                        logger.log(3, TAG, "crop_paint_tag onActivityResult newAttachmentId=$newAttachmentId, 尺寸=${width}x${height}")
                        logger.log(3, TAG, "crop_paint_tag onActivityResult 可见区域比例: left=$visibleLeft, top=$visibleTop, right=$visibleRight, bottom=$visibleBottom")
                        logger.log(3, TAG, "crop_paint_tag onActivityResult 新的涂鸦数据: paintId=$newPaintId, dataPath=$newPaintDataPath")
                        logger.log(3, TAG, "crop_paint_tag onActivityResult 新的混合数据: mixtureId=$newMixtureId")
                        logger.log(3, TAG, "crop_paint_tag onActivityResult 新的皮肤背景ID: skinBgAttachId=$newSkinBgId")
                        logger.log(3, TAG, "crop_paint_tag onActivityResult 新的图片相对路径: $newImageRelativePath")
                        logger.log(3, TAG, "crop_paint_tag onActivityResult 原始PaintInfo: ${this.mOriginalPaintInfoForCrop?.attachId}")
                        // Every id, path and size that applyCropResult needs must be present,
                        // width and height must be positive, and noteGuid must be non-empty. If
                        // any is missing the crop is abandoned and the saved original PaintInfo is
                        // cleared.
                        if (newAttachmentId != null && croppedPath != null && width > 0 && height > 0 && noteGuid != null && noteGuid.isNotEmpty() && newPaintId != null && newPaintDataPath != null) {
                            logger.log(3, TAG, "crop_paint_tag 开始处理裁剪结果")
                            logger.log(3, TAG, "crop_paint_tag resultAttachId=$resultAttachId")
                            logger.log(3, TAG, "crop_paint_tag newAttachmentId=$newAttachmentId")
                            logger.log(3, TAG, "crop_paint_tag croppedPath=$croppedPath")
                            logger.log(3, TAG, "crop_paint_tag noteGuid=$noteGuid")
                            // The crop is applied on the IO dispatcher inside lifecycleScope, so
                            // it is cancelled if the fragment's lifecycle ends.
                            lifecycleScope.launch(Dispatchers.IO) {
                                loadCropResult(
                                    resultAttachId = resultAttachId,
                                    visibleLeftRatio = visibleLeft,
                                    visibleTopRatio = visibleTop,
                                    visibleRightRatio = visibleRight,
                                    visibleBottomRatio = visibleBottom,
                                    newWidth = width,
                                    newHeight = height,
                                    croppedPath = croppedPath,
                                    newSkinBgAttachId = newSkinBgId,
                                    noteGuid = noteGuid,
                                    newImageRelativePath = newImageRelativePath,
                                    newAttachmentId = newAttachmentId,
                                    newPaintId = newPaintId,
                                    newTextId = newTextId.orEmpty(),
                                    newMixtureId = newMixtureId.orEmpty(),
                                    newPaintDataPath = newPaintDataPath
                                )
                            }
                        } else {
                            logger.error(TAG, "crop_paint_tag 裁剪结果数据不完整，无法更新")
                            logger.error(TAG, "crop_paint_tag 数据检查: newAttachmentId=$newAttachmentId, croppedPath=$croppedPath, size=${width}x${height}, noteGuid=$noteGuid")
                            logger.error(TAG, "crop_paint_tag 涂鸦数据检查: newPaintId=$newPaintId, newPaintDataPath=$newPaintDataPath")
                            this.mOriginalPaintInfoForCrop = null
                        }
                    }
                    // Back from sharing as image: restore view mode and scroll to the top
                    REQUEST_CODE_SHARE_IMAGE -> {
                        // The multi-window flag is cleared around enterViewMode and then restored,
                        // so view mode is entered as if in single-window mode without losing the
                        // real state.
                        if (searchList.isNotEmpty()) {
                            val multiWindow = mViewModel.mCurrentUiMode.isMultiWindow
                            if (multiWindow) {
                                mViewModel.mCurrentUiMode.isMultiWindow = false
                            }
                            mViewModel.mCurrentUiMode.enterViewMode()
                            mOnEditCompleteListener?.invoke(false)
                            mViewModel.mCurrentUiMode.isMultiWindow = multiWindow
                            mAdapter?.setSharePicture(false)
                            logger.log(3, TAG, "onActivityResult REQUEST_CODE_SHARE_IMAGE mViewModel.mCurrentUiMode.isMultiWindow : ${mViewModel.mCurrentUiMode.isMultiWindow}")
                        }
                        // These steps run even with no stored search results. The padding is
                        // reset, the list is redrawn and the scroll offset is zeroed before
                        // scrolling to the top.
                        webViewContainer?.setPadding(3, null)
                        mAdapter?.notifyDataSetChanged()
                        mCoverDoodlePresenter?.backFromShare = true
                        mRectScrollY = 0.0f
                        handleScrollToTop()
                    }
                    11 -> {
                        if (data != null) {
                            val ocrResult = data.getStringExtra("ocr_string")
                            // Recognised text is inserted only when it is non-empty.
                            if (ocrResult != null && ocrResult.isNotEmpty()) {
                                insertOcrText(ocrResult, 2, false)
                            }
                        }
                    }
                    12 -> {
                        if (data != null) {
                            var content: CharSequence = mViewModel.getGlobalMenuContent(data)
                            if (content.isNotEmpty()) {
                                // A trailing newline is added so the inserted content ends its own
                                // line. Insertion is posted 300 ms later on the WebView.
                                content = "$content\n"
                                mRichRecyclerView?.postDelayed(WVDispatchRunnable(this, content, 0), 300)
                            }
                        }
                    }
                }
            }
        }
        // This check runs for every successful or failed result. Codes 1004 to 1006 show the
        // remind dialog only once the alarm-on-screen notification permission is granted.
        when (requestCode) {
            1004, 1005, 1006 -> {
                if (CheckNextAlarmUtils.permisionNotifyAlarmScreenOnGranded(requireContext())) {
                    showRemindDialog()
                }
            }
        }
    }

    /**
     * Navigation runs in lifecycleScope, so it is cancelled when the fragment's lifecycle ends.
     */
    override fun onAddressNavigateClick(address: String) {
        lifecycleScope.launch {
            navigateAddress(address)
        }
    }

    override fun onAiKitRenderStarted() {
        NoteLoggers.untitledLogger.log(3, TAG, "onAiKitRenderStarted")
        lifecycleScope.launch(Dispatchers.Main) {
            aigcTextHelper.onAiKitRenderStarted()
        }
    }

    override fun onAiKitCopyClick(html: String) {
        val logger = NoteLoggers.untitledLogger
        logger.log(3, TAG, "onAiCopyClick html: $html")
        // An empty result is logged and dropped, and nothing is copied.
        if (html.isEmpty()) {
            logger.error(TAG, "onAiKitCopyClick copy filed, no result")
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            aigcTextHelper.copy(html)
        }
    }

    override fun onAiKitRetryClick() {
        NoteLoggers.untitledLogger.log(3, TAG, "onAiKitRetryClick")
        lifecycleScope.launch(Dispatchers.Main) {
            aigcTextHelper.retryAiKit()
        }
    }

    override fun onAigcShareClick(rect: String) {
        NoteLoggers.untitledLogger.log(3, TAG, "onAigcShareClick$rect")
        // Without an attached context the share menu is not shown.
        context ?: return
        lifecycleScope.launch(Dispatchers.Main) {
            showAigcShareMenu(rect)
        }
    }

    override fun onAiKitGetCacheData(isNext: Boolean, index: Int): String {
        NoteLoggers.untitledLogger.log(3, TAG, "onAiKitGetCacheDataLast, isLast:$isNext index:$index")
        // The index is only logged; only the direction picks the cached data.
        return aigcTextHelper.onAiKitGetCacheData(isNext)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            hasOffset = it.getBoolean("hasOffset", false)
            twoPane = it.getBoolean("twopane", false)
            isFromPencilTouch = it.getBoolean("isPencilTouch", false)
            tpLog("onAttach parsed twoPane, hasOffset=${hasOffset}")
            // The pencil-touch flag is cleared in the arguments once read, so a later attach of
            // the same fragment does not see it again.
            it.putBoolean("isPencilTouch", false)

            mNoteDetailType = it.getInt("NoteDetailType", 3)
            // A detail type of 2 is folded into 3, so only 3 reaches the rest of the fragment for
            // that case; absent keys also give 3.
            if (mNoteDetailType == 2) {
                mNoteDetailType = 3
            }

            checkPaintType = it.getString("paint_type", "")
            val playingUUID = it.getString("playing_uuid", "")
            NoteLoggers.untitledLogger.log(3, TAG, "onAttach...playingUUID=$playingUUID checkPaintType=$checkPaintType")
            // A blank uuid leaves the view model's current uuid untouched.
            if (playingUUID.isNotBlank()) {
                audioPlayViewModel.uuid = playingUUID
            }
            // The detail type is removed after reading, so a re-attach falls back to the default
            // of 3.
            it.remove("NoteDetailType")
            createNewQuick = it.getBoolean("create_new_note", false)

            // The intent is parsed only in two-pane mode when no rich data is loaded yet, or when
            // a parse was requested; the request flag is reset so it runs once.
            if ((twoPane && mViewModel.mRichData == null) || isNeedParseNote) {
                if (isNeedParseNote) {
                    isNeedParseNote = false
                }
                val intent = Intent()
                // The whole argument bundle is passed on as intent extras, after the removals and
                // resets above.
                intent.putExtras(it)
                mViewModel.parseIntent(intent, twoPane, false, WVNoteViewEditSupplier(0, this))
            }
        }
    }

    override fun onAudioDetailClick(attachId: String, openMark: Boolean) {
        val logger = NoteLoggers.untitledLogger
        logger.log(3, TAG, "onAudioDetailClick attachId:$attachId")
        val attachment = mViewModel.mRichData?.findSubAudioAttachment(attachId)
        var lrcFileUri = ""
        val audioType: Int
        // Type 5 and type 11 attachments get audio type 9 and a lyric path. Any other type, or a
        // missing attachment, gets type 10 with no lyric path.
        if (attachment == null) {
            audioType = 10
        } else {
            if (attachment.type == 5) {
                audioType = 9
                lrcFileUri = context?.let { ctx ->
                    mViewModel.mRichData?.lrcAttachment?.absolutePath(ctx)
                } ?: ""
            } else if (attachment.type == 11) {
                audioType = 9
                lrcFileUri = context?.let { ctx -> attachment.getAsrAttachmentPath(ctx) } ?: ""
            } else {
                audioType = 10
            }
        }
        // With no attachment or no context the path is empty, and the steps below are still run
        // with it.
        val oriFileUri = context?.let { ctx -> attachment?.absolutePath(ctx) } ?: ""
        logger.log(3, TAG, "voiceFileUri:$oriFileUri,voiceLrcUri:$lrcFileUri")
        lifecycleScope.launch {
            if (common.util.shared.fragment.MessageBuilder.isViewOnly(this@WVNoteViewEditFragment)) {
                enterViewMode()
            }
            AudioPlayerManager.setUriAttachIdMap(attachId, oriFileUri)
            audioPlayerHelper.setPlayInfo(attachment, oriFileUri, lrcFileUri)
            val total = AudioPlayerManager.loadAudioFileDuration(MyApplication.getAppContext(), oriFileUri)
            audioPlayViewModel.setTotalDuration(total)
            val curDuration = AudioPlayerManager.getCurrentPosition(attachId)
            audioPlayViewModel.setCurrentDuration(curDuration)
            // The audio type is only changed when one is already set (not 0) and it differs from
            // the new type.
            if (audioPlayerHelper.peekAudioType() != 0 &&
                audioPlayerHelper.peekAudioType() != audioType) {
                audioPlayerHelper.setAudioType(audioType, AudioFileUtil.isFileExist(lrcFileUri))
            }
            mRichRecyclerView?.let {
                scaleUtils.update(it, this@WVNoteViewEditFragment, true)
            }
            // Marks are taken as available only when the lyric path ends in "json".
            audioPlayerHelper.onDetailClicked(openMark, lrcFileUri.isNotEmpty() && lrcFileUri.endsWith("json"))
        }
    }

    /**
     * Handles back press as a chain of layers, each of which consumes the event by returning true.
     * Only when none applies does the result fall through to isEditMode: true keeps the screen
     * open after switching to view mode, false lets the host close it.
     */
    @Suppress(names = ["InflateParams"])
    fun onBackPressed(): Boolean {
        // 快捷卡片
        if (isFromQuickCard) {
            mUiHelper.showBackDialog(this)
            return true
        }

        // The snapshot request and the paint-version autosave run before any layer can consume the
        // event, so they happen on every back press, even one that only closes a popup.
        webViewContainer?.getHtmlSnapshot(null)

        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onBackPressed isKitPanelAlive: $this  ${aigcTextHelper.isServiceConnected()}  ${KitPanelStateManager.isKitPanelAlive().value}")

        autoSavePaintVersion()
        if (handleBackpressedByBlock()) {
            return true
        }

        val menuManager = NoteFloatingToolbarManager.findMenu(activity)
        if (menuManager?.dismissPopup() == true) {
            return true
        }

        mCoverDoodlePresenter?.isSaveWithNode = false

        if (SpeechAgentFactory.hasAgentTypeTwo()) {
            voiceDestroy()
            mIsShowVioceToast = false
        }

        // While inserts are still pending, leaving is refused: a toast is shown and the back press
        // is consumed until the counter drops to zero.
        if (insertAtomicInteger.get() > 0) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onBackPressed insertAtomicInteger = ${insertAtomicInteger.get()}")
            ToastUtils2.showFragmentToastWithDuration(this@WVNoteViewEditFragment, R.string.skin_preview_loading, 0)
            return true
        }

        // An AIGC task in progress is not stopped silently; dialog 31 is shown for confirmation
        // and the back press is consumed. Only past this point is the AI kit destroyed.
        if (checkIsDoingAigc()) {
            lifecycleScope.launch {
                mDialogFactory.value.showDialog(31, null)
            }
            return true
        }
        aigcTextHelper.destroyAIKit()
        confirmStopAigcByUser = false

        var isEditMode = mViewModel.mCurrentUiMode.isEditMode
        if (isEditMode) {
            mViewModel.mCurrentUiMode.enterViewMode()
            mOnEditCompleteListener?.invoke(false)
        } else {
            webViewContainer?.setTouchListener(null)
        }

        // Leaving search mode counts as an edit-mode exit, so the note is not removed from the
        // split-screen watcher and the method keeps the screen open.
        webSearchOperationController ?.let {
            if (it.isSearchMode()) {
                it.quitSearchMode()
                isEditMode = true
            }
        }

        // The split-screen entry is keyed by this fragment's hashCode, so add and remove must use
        // the same instance.
        if (isEditMode.not()) {
            SplitScreenWatcher.removeNote(hashCode().toString())
        }

        if (mRichEditor?.mToolbar?.isToolbarShown() == true) {
            // Toolbar state 1 is treated as the keyboard being shown; any other state reports it
            // hidden.
            val isKeyboardShow = if (mRichEditor?.mToolbar?.uiMode?.state == 1) {
                true
            } else {
                false
            }
            mRichEditor?.mToolbar?.onImeStateChanged(isKeyboardShow)
            return true
        }

        if (mTextActionModeCallback?.isToolBarVisible() == true) {
            mTextActionModeCallback?.dismissToolBar()
            webViewContainer?.getBlockCount(null)
            mRichEditor?.mToolbar?.onModeChanged(1)
            return true
        }

        // 处理文字工具栏
        if (mRichEditor?.mToolbar?.uiMode?.state == 4) {
            mRichEditor?.mToolbar?.let { toolbar ->
                toolbar.richTextPanel?.let { panel ->
                    toolbar.toolbarCallback?.onRichTextPanelDismiss()
                    panel.dismissPopups()
                }
            }
            mTextActionModeCallback?.dismissToolBar()
            webViewContainer?.getBlockCount(null)
            mRichEditor?.mToolbar?.onModeChanged(1)
            return true
        }

        if (mRichEditor?.mToolbar?.uiMode?.state == 3) {
            mRichEditor?.mToolbar?.onModeChanged(1)
            return true
        }

        if (app.shared.utils.fragment.MessageBuilder.shouldSaveCompleteImage(this)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onBackPressed saveNoteByCompleteImageOnClick")
            saveNoteByCompleteImageOnClick()
            return true
        }

        // A note opened from a widget closes straight away after leaving edit mode instead of
        // staying open in view mode.
        if (mViewModel.isFromWidget && isEditMode) {
            SplitScreenWatcher.removeNote(hashCode().toString())
            return false
        }

        return isEditMode
    }

    override fun onBlockOperationsUpdated(inSelectionMode: Boolean, blockCountMapJson: String, blockOpsListJson: String) {
        // Bridge callbacks are forwarded through lifecycleScope, so the work runs on the main
        // dispatcher and is dropped once the fragment's lifecycle is destroyed.
        lifecycleScope.launch {
            com.nearme.note.activity.richedit.webview.onBlockOperationsUpdated(blockCountMapJson, blockOpsListJson, inSelectionMode, this@WVNoteViewEditFragment)
        }
    }

    override fun onBlockSelectedStateChange(nodeName: String, selected: Boolean) {
        lifecycleScope.launch {
            com.nearme.note.activity.richedit.webview.onBlockSelectedStateChange(nodeName, selected, this@WVNoteViewEditFragment)
        }
    }

    override fun onBulletListSymbolChange(symbol: String) {
        context?.let {
            if (TextUtils.equals(symbol, "HollowCircle")) {
                OplusTrackReporter.trackEvent(it, "event_select_hollow_circle_list")
            } else if (TextUtils.equals(symbol, "Lozenge")) {
                OplusTrackReporter.trackEvent(it, "event_select_lozenge_list")
            }
        }
    }

    override fun onCardClick(url: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onCardClick: url = $url")
        lifecycleScope.launch {
            // When a complete image must be saved, edit mode is left before the link is opened.
            if (app.shared.utils.fragment.MessageBuilder.shouldSaveCompleteImage(this@WVNoteViewEditFragment)) {
                enterViewMode()
            }
            MarketHelper.openUrlDefault(context, url)
            MyApplication.appContext.let {
                StatisticsUtils.setEventActionNormal(it, "2001032", "event_quick_note_link_draw", null)
            }
        }
    }

    override fun onClickEditorOutside(isEnd: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onClickEditorOutside: isEnd:$isEnd")
        // Outside clicks are ignored while the toolbar is in state nine.
        if (mRichEditor?.mToolbar?.uiMode?.isStateNine == true) return
        lifecycleScope.launch {
             onTextClickOfOutSide()
        }
    }

    override fun onClickTableMenu(x: Float, y: Float, menuInfo: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onClickTableMenu: $x-$y, $menuInfo")
        // Without a table menu or WebView the click is dropped. The density is read now, so the
        // menu is laid out with the value current at click time.
        val menu = tableOptionMenu ?: return
        val webView = mRichRecyclerView ?: return
        val dpi = UiHelper.getDensity()
        lifecycleScope.launch {
            menu.handleTableMenuClick(
                menuInfo,
                webView,
                dpi,
                x,
                y
            )
        }
    }

    /**
     * Android calls this when the activity handles a configuration change itself. The work is
     * spread between immediate updates and delayed runnables so that layout-dependent steps see
     * the new size.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // The skip flag is one-shot. It is cleared before returning, so only the next
        // configuration change is ignored and later ones run normally.
        if (sharedViewModel.skipConfigurationChanged) {
            sharedViewModel.skipConfigurationChanged = false
            NoteLoggers.untitledLogger
                .log(4, "WVNoteViewEditFragment", "Configuration change skipped")
            return
        }
        // This records when the last configuration change was handled, so other code can tell how
        // recent it was.
        lastConfigurationChangeTime = System.currentTimeMillis()
        if (isEnteredWithSeamlessAnimation) {
            cleanupSeamlessAnimationState()
        }
        externalHelper.onConfigurationChanged()
        NoteLoggers.untitledLogger.let { logger ->
            logger.log(
                3,
                "WVNoteViewEditFragment",
                "onConfigurationChanged, old keyboard=${this.keyboard}, new keyboard=${newConfig.keyboard}"
            )
        }
        richTextFormatOptionMenuManager?.onConfigurationChanged()
        mViewModel.reTriggerSkin()
        if (activity is MainActivity) {
            twoPane = !ResponsiveUiHelper2.isCompactActivityWindow(requireActivity())
        }
        mRichEditor?.isTwoPane = twoPane
        mRichEditor?.isMultiWindowWhenQuickEdit = isInMultiWindowModeForQuickEdit()
        pocketStudioWrapper?.onConfigurationChanged()
        mRichEditor?.mToolbar?.onConfigurationChanged(newConfig)
        mRichEditor?.mToolbar?.updateLargeTopTool(
            ToolbarMenuItemHelper.isLargeTopTool(
                requireActivity(),
                twoPane,
                getWebFragmentWidth()
            )
        )
        // If there is no activity or display, the rotation is -1. That never equals a Surface
        // rotation constant, so it counts as a rotation change against a stored real rotation.
        var newRotation = activity?.windowManager?.defaultDisplay?.rotation ?: -1
        val isUnFold = ResponsiveUiHelper2.isUnfolded(requireActivity())

        // A keyboard-only change (hardware keyboard attached or detached with the same rotation)
        // takes a short path. It records the new keyboard and passes the change to super, skipping
        // all layout, skin and toolbar work below.
        if (keyboard != newConfig.keyboard && newRotation == mRotation) {
            keyboard = newConfig.keyboard
            keyboardChanged = true
            super.onConfigurationChanged(newConfig)
            return
        }
        if (mRichEditor?.mToolbar?.uiMode?.isStateSeven == true) {
            mRichEditor?.mToolbar?.onImeStateChanged(false)
        }
        if (mRichEditor?.mToolbar?.uiMode?.isStateNine == true) {
            mRichEditor?.mToolbar?.hideToolbar()
        }
        RichUiHelper.fontScaleInitialized = isRecycledNote
        NoteLoggers.untitledLogger
            .log(3, "WVNoteViewEditFragment", "onConfigurationChanged isInMultiWindowMode: ${isInMultiWindowMode()}")
        val isSplitMode = OplusFlexibleWindowManagerProxy.isInMultiWindowMode(activity)
        // This is full-screen when the platform multi-window flag agrees with the flexible-window
        // proxy. With no activity it defaults to true.
        val isFullScreenMode = activity?.isInMultiWindowMode?.let {
            it == isSplitMode
        } ?: true

        mViewModel.mFullScreenMode.value = isFullScreenMode

        ConfigUtils.isSupportOverlayPaint
        // The time bar visibility is saved before scrolling the cover doodle to the top and
        // dismissing its popup, then restored. This keeps those calls from leaving it changed.
        val isTimeTmpVisible = mViewModel.isTimeBarVisible
        mCoverDoodlePresenter?.scrollToTop()
        mCoverDoodlePresenter?.dismissPopReturn()
        mViewModel.isTimeBarVisible = isTimeTmpVisible
        if (this is WVQuickNoteViewEditFragment) {
            mRichEditor?.absToolbar?.toolbarView3?.visibility = View.VISIBLE
            mRichEditor?.absToolbar?.getContainer()?.alpha = 1f
        }
        muitAndZoomState
        richToolbarConfig.onConfigurationChanged(
            activity, mRichEditor?.mToolbar,
            shouldDismissToolbar(), twoPane, isFullScreenMode, getWebFragmentWidth()
        )
        mTextActionModeCallback?.onConfigurationChanged()
        val isEditSmallScreen = ScreenUtil.isEditScreenSmallScreen(requireActivity())

        if (richTextToolPanel?.anchorPopup?.isShowing == true) {
            mRichLinearLayout?.let {
                it.post(CoverPaintFragmentRunnable(this, isEditSmallScreen, it, 1))
            }
        }
        // The call-detail toolbar fix only applies in single-pane layout when the rotation
        // actually changed, and only on pad or foldable devices.
        if (!twoPane && isCallDetailEffectiveInWV() && newRotation != mRotation) {
            if (isDevicePad || isDeviceFold) {
                NoteLoggers.untitledLogger.let { logger ->
                    logger.log(3, "WVNoteViewEditFragment", "deal special in call detail with rotation change")
                }
                if (isDevicePad) {
                    dealToolbar(false, false)
                }
                mRichEditor?.mToolbar?.updateToolbarLayout(true)
            }
        }
        mNoteTimeLinearLayout?.updateLayoutParamsByAnchor(mEditFrame)
        setPaintViewAndRecyclerViewMarginBottom()
        // The skin board dialog is dismissed on entering split mode. IllegalStateException from
        // dismissing is caught and logged so the rest of the update still runs.
        if (isSplitMode) {
            try {
                mSkinBoardDialog?.dismiss()
            } catch (e: IllegalStateException) {
                NoteLoggers.untitledLogger
                    .error("WVNoteViewEditFragment", "onConfigurationChanged mSkinBoardDialog error: $e")
            }
        }
        val skinId = mViewModel.mRichData?.metadata?.skinId
        if (skinId != null) {
            // Rotation waits longer (200 ms) than other changes (150 ms) before the skin refresh,
            // giving the rotated layout more time to settle. This is only done when the note has a
            // skin id.
            val delayTime = if (newRotation != mRotation) {
                200L
            } else {
                150L
            }
            mHandler.postDelayed(
                WVNoteViewEditFragmentRefreshRunnable(2, this),
                delayTime
            )
        }
        // dealInFoldChange runs only on a real fold/unfold transition, not on every configuration
        // change.
        if (mUnFoldState != isUnFold) {
            mUnFoldState = isUnFold
            NoteLoggers.untitledLogger.let { logger ->
                logger.log(3, "WVNoteViewEditFragment", "fold state change")
            }
            dealInFoldChange()
        }
        if (OplusFeatureConfigManagerProxy.isFirstFeatureEnabled()) {
            richTextToolPanelViewModel.updateUnfoldState(mUnFoldState)
        }
        val isSplitState = isInMultiWindowMode()
        val isCallDetail = isCallDetailEffectiveInWV()
        val isZoom = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        NoteLoggers.untitledLogger
            .log(3, "WVNoteViewEditFragment", "isZoom :$isZoom splitState:$isSplitState isCallDetailEffectiveInWV:$isCallDetail")
        if ((isZoom || isSplitState) && isCallDetail) {
            NoteLoggers.untitledLogger
                .log(3, "WVNoteViewEditFragment", "is in zoom")
            dealInSplitStateChangeOrInZoom()
        }
        // mRotation is updated here. Everything in this block compares against the previous
        // rotation, and the checks above used the old value.
        if (newRotation != mRotation) {
            mRotation = newRotation
            if (isCallDetailEffectiveInWV()) {
                adaptScaleDoodle(true)
                tableColorToolPanel?.let {
                    val screenWidth = ScreenUtil.getScreenWidth()
                    // In call detail the table color panel takes half the screen width. For
                    // example, a 2400 px wide screen gives a 1200 px panel.
                    val halfWidth = screenWidth / 2
                    val layoutParams = it.layoutParams
                    layoutParams.width = halfWidth
                    it.layoutParams = layoutParams
                }
                if (isRtl()) {
                    executeUpdateScaleAndWebViewWidth(true)
                }
            } else {
                tableColorToolPanel?.updatePanelWidth(tableToolPanel?.width)
            }
            tableColorToolPanel?.prepareAnimation()
            // Toolbar animations are enabled only with a selected table cell in a natural
            // orientation (0° or 180°). They are disabled otherwise.
            if (tableToolPanel?.cellSel == true &&
                (mRotation == Surface.ROTATION_180 || mRotation == Surface.ROTATION_0)
            ) {
                mRichEditor?.multiWindow
                mRichEditor?.mToolbar?.animationContext?.setEnabled(true)
            } else {
                mRichEditor?.multiWindow
                mRichEditor?.mToolbar?.animationContext?.setEnabled(false)
            }
            if (app.shared.fragment.checks.MessageBuilder.isInMode(this)) {
                enterViewMode()
            }
            if (isInMultiWindowMode()) {
                mAdapter?.clearFocused()
            }
            mHandler.postDelayed(FragmentRunnable(0, this), 150)
            // Toolbar mode 8 is switched to mode 3 after a rotation.
            if (mRichEditor?.mToolbar?.getCurrentMode() == 8) {
                mRichEditor?.mToolbar?.onModeChanged(3)
            }
        } else {
            // When the rotation is unchanged in multi-window, the change is treated as a
            // split-ratio resize and tips are re-checked after 500 ms.
            if (isInMultiWindowMode()) {
                postRunnableCheckShowTips(500L)
                NoteLoggers.untitledLogger
                    .log(4, "WVNoteViewEditFragment", "修改了屏幕的分屏比例")
            }
        }
        if (app.shared.fragment.checks.MessageBuilder.isInMode(this)) {
            mViewModel.mCurrentUiMode.enterViewMode()
        }
        if (scaleUtils.currentScaleValue > 1f) {
            mHandler.postDelayed(WVNoteViewEditFragmentTaskRunnable(2, this), 150L)
        }
        if (isHigherFeatureListVersion && isDevicePad) {
            dealMenuImgInPad()
        }

        val smallestScreenWidthDp = newConfig.smallestScreenWidthDp
        // The dialog is built for one smallest-width bucket. On a change it is dismissed if
        // showing and always dropped, so the next open rebuilds it for the new size.
        if (smallestScreenWidthDp != mSmallestScreenWidthDp) {
            mSmallestScreenWidthDp = smallestScreenWidthDp
            if (mSkinBoardDialog?.isShowing() == true) {
                try {
                    mSkinBoardDialog?.dismiss()
                } catch (e: IllegalStateException) {
                    NoteLoggers.untitledLogger
                        .error(
                            "WVNoteViewEditFragment",
                            "onConfigurationChanged mSkinBoardDialog3 error: $e"
                        )
                }
            }
            mSkinBoardDialog = null
        }
        mScreenW = newConfig.screenWidthDp
        mScreenH = newConfig.screenHeightDp
        ToolbarMenuItemHelper.updateShareButtonStatus(this, mViewModel.mCurrentUiMode.isViewMode)
        // super runs only after the fragment's own state (rotation, screen dp, skin dialog) has
        // been updated, and before the menu and panel refreshes that follow.
        super.onConfigurationChanged(newConfig)
        muitAndZoomState
        exitClipScreen()
        removeHintText()
        changePaintButton()
        updateLargeMenu()
        menuHelper?.let {
            val currentUiMode = mRichEditor?.mToolbar?.uiMode
            val isStateNine = currentUiMode?.isStateNine ?: false
            it.updateMenuVisibleByBlock(this, isStateNine)
        }
        if (webSearchOperationController?.isSearchMode() == true) {
            webSearchOperationController?.showCurrentSelectSearchResult()
        } else {
            // Outside search mode the saved scroll offset is reset, so a stale offset is not
            // reused after the layout change.
            mRectScrollY = 0.0f
        }
        mDialogFactory.value.rebuildAlertDialog(false, 0, null, true)
        NoteFloatingToolbarManager.getInstance(this.activity)?.apply {
            dismissPopup()
        }
        if (com.heytap.cloud.sdk.base.SdkUtils.isViewMode2(this) && mBubbleTipManager.hasTip()) {
            mBubbleTipManager.tipView?.visibility = View.INVISIBLE
        }
        if (mBubbleTipManager.tipView?.visibility == View.VISIBLE &&
            "image_selection_menu_guide_key" == mBubbleTipManager.tipKey
        ) {
            mRichRecyclerView?.postDelayed(WVNoteViewEditFragmentRunnable(2, this), 200L)
        }
        audioPlayerHelper.checkShowTopControllerView("onConfigurationChanged")
        aigcTextHelper.onConfigurationChanged()
        val isInMultiWindows = isInMultiWindowMode()
        // isLastInMultiWindow is in the companion object, so it is shared by every instance of
        // this fragment.
        if (isInMultiWindows != isLastInMultiWindow) {
            isLastInMultiWindow = isInMultiWindows
        }
        // These run 200 ms later on the lifecycle scope, so they are cancelled if the fragment is
        // destroyed first. They need the table panel width after the new layout has been measured.
        lifecycleScope.launch {
            delay(200)
            initNavigationClickListener(mViewModel.navigationEnable)
            tableColorToolPanel?.updatePanelWidth(tableToolPanel?.width)
            resetErrorTips()
        }
        aigcTextHelper.onConfigurationChangedReShowAi()
        updateScaleAndWebViewWidth()
        hideTablePopWindow(false)
        val needUpdate = !checkIsDoingAigc()
        updateScrollBarVisibility(needUpdate)
        scrollBarHelper.refreshScrollbarColor()
        // Toolbar mode 4 in a large two-pane layout, or in a mid-size multi-window, forces the
        // rich text panel to be rebuilt as a popup anchored to the toolbar.
        val isUnfoldLargeTwoPanel =
            mRichEditor?.mToolbar
                ?.getCurrentMode() == 4 && twoPane && !ScreenUtil.isMidScreen(
                activity
            )
        val isUnfoldLargeMutil =
            mRichEditor?.mToolbar
                ?.getCurrentMode() == 4 && isInMultiWindowMode() && ScreenUtil.isMidScreen(
                activity
            )
        NoteLoggers.untitledLogger
            .log(
                3,
                "WVNoteViewEditFragment",
                "onConfigurationChanged isLargeTwoPanel：" + isUnfoldLargeTwoPanel + ",isLargeMutil:" + isUnfoldLargeMutil
            )
        if (((isUnfoldLargeTwoPanel || (isUnfoldLargeMutil)) && mRichEditor?.mToolbar
                ?.getCurrentMode() == 4)
        ) {
            mRichEditor?.absToolbar?.let { absToolLayout ->
                val richtextPanel = absToolLayout.richTextPanel
                if (richtextPanel != null) {
                    absToolLayout.toolbarCallback?.onRichTextPanelDismiss()
                    richtextPanel.dismissPopups()
                }
                absToolLayout.dismissPanels()
                absToolLayout.onPanelHidden()
                // The panel is inflated from its stub on first use, because it may not exist yet
                // when this path is reached.
                if (absToolLayout.richTextPanel == null) {
                    absToolLayout.richTextPanel =
                        absToolLayout.ruleStub?.inflate() as? RichTextToolPanel
                    absToolLayout.initRichTextPanel()
                }
                absToolLayout.richTextPanel?.showPopup(
                    absToolLayout.toolbarView3.context,
                    absToolLayout.toolbarView3,
                    absToolLayout.toolbarCallback?.isQuickEditVisible()
                )
            }
            changeRichMenuIcon(true)
        }
        addNoteTimeHeightChangeListener()
        mRichEditor?.post(androidx.room.l(this, 8))
        webSearchOperationController?.search()
        skinWindow?.hideSkinWindow()
        // While zoomed past 1x, the web view scale is reapplied for the new size.
        if (this@WVNoteViewEditFragment.scaleUtils.currentScaleValue > 1f) {
            mRichRecyclerView?.let { webView ->
                this@WVNoteViewEditFragment.scaleUtils.update(
                    webView,
                    this@WVNoteViewEditFragment
                )
            }
        }
        // While the kit panel is alive, rich edit menus and home-up stay disabled, even after the
        // rebuilds above.
        if (KitPanelStateManager.isKitPanelAlive().value == true) {
            this@WVNoteViewEditFragment.setRichEditMenuEnableWhenAIGC(false)
            this@WVNoteViewEditFragment.setDisplayHomeAsUpEnabled(false)
        }
        // During active voice input with the speech dialog showing, a delayed call scrolls the
        // editing position back into view after the resize.
        if (this@WVNoteViewEditFragment.isShowSpeechDialog && mViewModel.isVoiceInput) {
            NoteLoggers.untitledLogger.let { logger ->
                logger.log(3, "WVNoteViewEditFragment", "onConfigurationChanged: speech recording is active, scrollIntoView")
            }
            this@WVNoteViewEditFragment.mHandler.postDelayed(androidx.activity.c(this@WVNoteViewEditFragment, 6), 200L)
        }
        // A visible diff tip is hidden now and re-evaluated 20 ms later, so it is placed for the
        // new layout.
        mDiffCOUIToolTips?.let {
            if (it.visibility == View.VISIBLE) {
                it.visibility = View.GONE
                mRichEditor?.postDelayed(WVFragmentRunnable(1, this), 20L)
            }
        }
    }

    override fun onContactCallClick(phone: String?) {
        lifecycleScope.launch {
            callContactPhone(phone, this@WVNoteViewEditFragment)
        }
    }

    override fun onContactSaveClick(
        phone: String?,
        name: String?,
        company: String?,
        position: String?
    ) {
        lifecycleScope.launch {
            ContactSaveCoroutine(phone, this@WVNoteViewEditFragment, name, company, position)()
        }
    }

    override fun onContentCountChange(textLength: Int, attachCount: Int) {
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "onContentCountChange: textLength = $textLength attachCount = $attachCount")

        lifecycleScope.launch {
            this@WVNoteViewEditFragment.textLength = textLength
            mViewModel.hasAttach = attachCount > 0
            mViewModel.mRichData?.contentCharCount = textLength
            mViewModel.mRichData?.attachCount = attachCount
            // Records the first length reported for an existing note as the original count, but
            // only while the original count is still -1 and the reported length is not negative.
            // This gives later comparisons a baseline without overwriting a real stored value.
            if (!mViewModel.mIsCreateNote && mViewModel.mOriginalRichData.getContentCount() == -1 && textLength >= 0) {
                mViewModel.mOriginalRichData?.contentCharCount = textLength
            }
            onTextChange()
        }
    }

    override fun onContentFocus(focus: Boolean) {
        // Repeated focus reports with the same value are dropped, so the handler runs once per
        // real change. The field starts as null, so the first report always gets through, whether
        // it is true or false.
        if (isContentFocus == focus) return
        isContentFocus = focus
        lifecycleScope.launch {
            ContentFocusCoroutine(focus, this@WVNoteViewEditFragment)()
        }
    }

    override fun onContentHasTable(hasTable: Boolean) {
        // Compared before the view model is updated, so the value reflects the previous table
        // state.
        val hasTableChange = hasTable != mViewModel.contentHasTable
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "onContentHasTable $hasTable hasTableChange=$hasTableChange")
        mViewModel.contentHasTable = hasTable
        // 表格状态已被观察或发生变化时，刷新工具栏菜单状态
        if (contentHasTableObserved || hasTableChange) {
            lifecycleScope.launch(Dispatchers.Main) {
                updateToolBarMenuEnable()
            }
        }
        // The observed flag applies to one callback only. Clearing it here means later calls
        // refresh the menu only when the table state actually flips.
        contentHasTableObserved = false
    }

    override fun onContentJsonUpdate(json: String) {
        mViewModel.tiptapContentJson = json
        PaintNoteStatisticsHelper.onBlockOperation(context, 3)
        NoteLoggers.tSaveLogger.d("WVNoteViewEditFragment", "--set--richNoteOperation ++$")
        // Each JSON update counts as one operation, so save logic can tell the content has changed
        // since the last save.
        mViewModel.richNoteOperation = mViewModel.richNoteOperation + 1
    }

    override fun onContentLineHeightChange(height: Int) {
        // The editor reports height in density-independent units; multiplying by density gives
        // pixels. For example, 24 at density 3.0 gives 72.
        mViewModel.contentLineHeight.postValueSafe(
            height.times(UiHelper.getDensity()))
    }

    override fun onCopyViewClick(text: String) {
        lifecycleScope.launch {
            CopyViewCoroutine(text, this@WVNoteViewEditFragment)()
        }
    }

    /** A link's title and picture, once fetched, fill its card in the editor. */
    private val urlContentSearchCallback = object : com.oplus.notes.webview.container.api.UrlContentCallback {
        override fun onGetUrlContent(urlCardAttr: com.oplus.note.repo.note.entity.CardAttr?) {
            val attr = urlCardAttr ?: return
            webViewContainer?.updateCard(attr, attr.attachId, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initQuickCard()
        initQuickNote()
        //每次onCreate()后，重新置空
        mOldPathsToDelete.clear()

        permissionManager = PermissionManager(this)

        val isDarkModeNow = DarkModeUtil.isDarkMode(context)
        // The doodle presenter holds the dark-mode state globally. When the theme differs from the
        // last recorded one, the default paint colour is reset so it matches the new theme.
        if (CoverDoodlePresenter.currentIsDarkMode != isDarkModeNow) {
            CoverDoodlePresenter.currentIsDarkMode = isDarkModeNow
            CoverDoodlePresenter.isFisrtSetDefaultPaintColor = true
        }
        aigcTextHelper.setAIKitRequestCallback(lifecycle)
        initFontList()
        if (aigcTextHelper.isAIUnavailable()) aigcTextHelper.registerAISupportLocalReceiver()
        setOnEditCompleteListener {
            this.onEditComplete()
        }

        mScreenW = resources.configuration.screenWidthDp
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "-- onCreate-- mScreenW: $mScreenW --${this@WVNoteViewEditFragment} ${resources.configuration.smallestScreenWidthDp}")
        mScreenH = resources.configuration.screenHeightDp
        //恢复状态
        if (savedInstanceState != null) {
            // 标记为从保存的状态恢复
            mSavedState = true
            // A restored fragment always reopens in view mode and reports edit completion with
            // false, so the user does not land in editing after a recreate.
            mViewModel.mCurrentUiMode.enterViewMode()
            mOnEditCompleteListener?.invoke(false)
            var isFlipFontNow = false
            // A flip font was in use when the state was saved. If the font check now reports false
            // or throws, the app has switched back to the system font, so a flag is set for
            // resource handling.
            if (savedInstanceState.getBoolean("flip_font", false)) {
                runCatching {
                    OplusFontManagerProxy.isFlipFontUsed2()
                }.onSuccess {
                    isFlipFontNow = it
                }
                if (!isFlipFontNow) {
                    NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "onCreate: switch to system font from third font")
                    ResourceUtils.setSwitchToSystemFontFromThird(true)
                }
            }
        }
        checkGalnoliaPlugin()

        skinRenderer = EditPageSkinRenderer()

        mTextLineHeight = resources.getInteger(R.integer.color_edit_text_line_height)

        // If there is no activity or display, -1 is stored, which matches none of the Surface
        // rotation constants.
        mRotation = activity?.windowManager?.defaultDisplay?.rotation ?: -1

        keyboard = resources.configuration.keyboard
        mSmallestScreenWidthDp = resources.configuration.smallestScreenWidthDp

        // Both helpers use a 100 ms window tied to the lifecycle scope, so pending work is dropped
        // when the fragment is destroyed.
        renderSkinDebounceHelper = DebounceHelper(100L, lifecycleScope)

        urlGetDebounceHelper = DebounceHelper(100L, lifecycleScope)

        urlContentGetter = UrlContentGetter(this, urlContentSearchCallback)
        registerLocalReceiver()
        registerAttachmentInsertCallback()
        registerTimeChangeReceiver()
        mViewModel.mCurrentUiMode.isMultiWindow = isInMultiWindowMode()
        registerTalkbackObserver()
        registerChooseNotebookListener()
        startAutoSaveTask()
        mSplitScreenHelper.onCreate(requireActivity())
        SplitScreenDataSyncManager.addDataSyncListener(onDataSyncListener)

        // Any restore from saved state is treated as an abnormal end of the previous instance.
        if (savedInstanceState != null) {
            mIsAbnormalEnd = true
        }
        mRectScrollY = 0f

        // The launcher is registered in onCreate because Activity Result API registration must
        // happen before the fragment is started.
        aigcDetailLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultCallback {
                // On OK the edited content is captured again. Any other result, including a null
                // result, removes the write info and sends the cancel event.
                if (it?.resultCode == Activity.RESULT_OK) {
                    NoteLoggers.textAiLogger.d("WVNoteViewEditFragment", "Back from aigc detail page!")
                    lifecycleScope.launch {
                        noteBodyEditor?.captureContent(MD)
                    }
                } else {
                    NoteLoggers.textAiLogger.d("WVNoteViewEditFragment", "User canceled in aigc detail, remove type!!!")
                    lifecycleScope.launch {
                        noteBodyEditor?.removeWriteInfo()
                        sendActives1101(context)
                    }
                }
            }
        )


        networkCallback = createNetworkCallback()
        NetworkUtils.startNetworkMonitoring(context, networkCallback)

        openFullPageHelper = OpenFullPageHelper(this)
        aigcTextReWriteListener = createAigcTextReWriteListener(this)
        encryptedActivityResultProcessor.setEncryptCallback {
            doWhenAddEncryptCallback()
        }
        // Both of these are left null when there is no context; the same applies to the format
        // menu manager below when there is no activity.
        sysDragManager = context?.let { SysDragManager(it, lifecycle) }
        stylusHelper = context?.let { StylusConnectHelper(it,lifecycle) }

        val activity = activity
        richTextFormatOptionMenuManager = if (activity != null) {
            RichTextFormatOptionMenuManager(activity, lifecycleScope)
        } else {
            null
        }
        aigcTextHelper.quitRewrite()
        AiPaintManager.init(MyApplication.application)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is cleared first so that inflating again on refresh does not duplicate items.
        menu.clear()
        inflater.inflate(R.menu.menu_note_edit_bar, menu)
        findShareAndMoreMenu(menu,isFromQuickCard)
        menuHelper = ToolbarMenuItemHelper(menu)
        mRecoverBtn = menu.findItem(R.id.menu_recover)
        mDeleteCompletelyBtn = menu.findItem(R.id.menu_delete_completely)
        mAddQuickNote = menu.findItem(R.id.menu_add_quick)
        if (ToolbarMenuItemHelper.isSimplifiedOrTraditionalChinese()) {
            mVoiceMenuImgPad?.setImageResource(R.drawable.color_menu_ic_voice_word_selector)
        } else {
            mVoiceMenuImgPad?.setImageResource(R.drawable.color_menu_ic_voice_selector)
        }
        mRedoMenu = menu.findItem(R.id.menu_redo)
        mUndoMenu = menu.findItem(R.id.menu_undo)
        mSettingMenu = menu.findItem(R.id.menu_setting)
        mSettingMenu?.let {
            // Settings is shown only for regular notes that are not in the recycle bin. A missing
            // recycle time counts as 0, meaning the note is not recycled.
            val isNormalNote = this !is WVQuickNoteViewEditFragment && (mViewModel.mRichData?.metadata?.recycleTime ?: 0L) == 0L
            it.isVisible = isNormalNote
        }
        mContentSearchMenu = menu.findItem(R.id.menu_content_search)
        // With no undo manager, both undo and redo stay disabled.
        mUndoMenu?.isEnabled = webUndoManager?.canUndo() == true
        val canNotRedo = webUndoManager?.canRedo() != true
        mRedoMenu?.isEnabled = !canNotRedo
        // Recover and delete-completely always start hidden here; updateMenus may change what is
        // shown afterwards.
        mRecoverBtn?.isVisible = false
        mDeleteCompletelyBtn?.isVisible = false
        updateMenus()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        var fragmentViewLayout: View? = null
        // Choose the layout matching the device type
        when (CoverScaleRatio.getDeviceType()) {
            1 -> {
                fragmentViewLayout = inflater.inflate(
                    R.layout.fragment_wv_note_view_edit_phone,
                    container,
                    false
                )
            }
            2 -> {
                fragmentViewLayout = inflater.inflate(
                    R.layout.fragment_wv_note_view_edit_pad,
                    container,
                    false
                )
            }
            3 -> {
                fragmentViewLayout = inflater.inflate(
                    R.layout.fragment_wv_note_view_edit_fold,
                    container,
                    false
                )
            }
            4 -> {
                fragmentViewLayout = inflater.inflate(
                    R.layout.fragment_wv_note_view_edit_phone,
                    container,
                    false
                )
            }
            else -> {
                fragmentViewLayout =
                    inflater.inflate(R.layout.fragment_wv_note_view_edit, container, false)
            }
        }
        // Make the view lifecycle owner available to the inflated view tree
        fragmentViewLayout!!.setViewTreeLifecycleOwner(viewLifecycleOwner)
        initRichEditor(fragmentViewLayout)
        mEditFrame = fragmentViewLayout.findViewById(R.id.note_edit_content)
        mFakeCurrentScreen =
            NoteViewEditFakeCurrentScreenHelper(fragmentViewLayout.findViewById<ViewStub>(R.id.fake_current_screen))
        mTopCloth = fragmentViewLayout.findViewById(R.id.topcloth)
        mRichLinearLayout = fragmentViewLayout.findViewById(R.id.rich_linearlayout)
        mEditCompleteBtn = fragmentViewLayout.findViewById(R.id.edit_complete)
        mContent = fragmentViewLayout.findViewById(R.id.content_layout)
        mRedoBtn = fragmentViewLayout.findViewById(R.id.menu_redo)
        mUndoBtn = fragmentViewLayout.findViewById(R.id.menu_undo)
        mMaskScreen =
            NoteDetailMaskHelper(fragmentViewLayout.findViewById<ViewStub>(R.id.mask_screen))
        seamlessAnimationViewStub =
            fragmentViewLayout.findViewById(R.id.view_stub_seamless_animation)
        ancher = fragmentViewLayout.findViewById(R.id.ancher)
        menuBuildNewNoteIcon = fragmentViewLayout.findViewById(R.id.menu_build_new_note_icon)
        skinWindowStub = fragmentViewLayout.findViewById(R.id.view_stub_skin_window)

        // The editing-complete button is hidden unless the fragment was opened from both the quick
        // card and quick note; with either flag false it is set to GONE.
        if (!isFromQuickCard || !isFromQuickNote) {
            mEditCompleteBtn?.visibility = View.GONE
        }
        // These come from the editor, so they are only valid after initRichEditor has run above; a
        // null editor leaves both null.
        mBackGround = mRichEditor?.mBackGround
        mBackCloth = mRichEditor?.mBackCloth
        // Runs on the view's lifecycle scope on the main thread; only the optional export task is
        // moved to the IO dispatcher, so mUnFoldState is set asynchronously and may still be false
        // while the rest of onCreateView runs.
        lifecycleScope.launch {
            mUnFoldState = ResponsiveUiHelper2.isUnfolded(requireActivity())
            if (ConfigUtils.isToDoDeprecated() && ConfigUtils.isExport()) {
                withContext(Dispatchers.IO) { onCreateViewIoTask() }
            }
        }

        isDevicePad = UiHelper.isDevicePad()
        isDeviceFold = UiHelper.isDeviceFold()
        guideCycleStylusStub = fragmentViewLayout.findViewById(R.id.guide_cycle_stylus_click_stub)
        getMuitAndZoomState()
        initSupport()

        GuideTipManager.resetKeyWhenConfigChange(GuideTipResetCallback(0, this))
        // twoPane is read here before any later update in this method, so the editor receives the
        // value held at view creation.
        mRichEditor?.isTwoPane = twoPane
        tpLog("onViewCreated set editor.isTwoPane")
        // The "note" argument may hold either a RichNoteWithAttachments or a NoteBinder; the
        // binder is unwrapped through bitMap when the direct cast fails, and both failing leaves
        // note null.
        val note = arguments?.get("note") as? RichNoteWithAttachments ?: let {
            (arguments?.get("note") as? NoteBinder)?.getBitMap()
        }
        // A missing note or a missing extra counts as a lower feature-list version.
        isHigherFeatureListVersion =
            note?.let { NoteFeatureUtil.isHighVersion(it.richNote.extra?.featureList) } ?: false
        NoteLoggers.DEFAULT.d(
            "WVNoteViewEditFragment",
            "onCreateView isHighVersion :$isHigherFeatureListVersion"
        )
        // The color picker starts closed on each new view, and the same reset is reused as the
        // toolbar hide callback below so hiding the toolbar also closes it.
        tableToolPanelViewModel.colorPickerVisible.value = false

        val itemsList = richToolbarConfig.initItemViews(context)
        mRichEditor?.initToolbar(0, itemsList)
        richTextToolItemClickListener?.let { mRichEditor?.mToolbar?.setItemClickListener(it) }
        mRichEditor?.mToolbar?.delegate = stateChangeListener
        mRichEditor?.setRichTextToolPanelViewModel(richTextToolPanelViewModel)
        extraPanelDismissPopupCallback = { tableToolPanelViewModel.colorPickerVisible.value = false }
        mRichEditor?.mToolbar?.setOnHideListener { extraPanelDismissPopupCallback?.invoke() }
        mRichEditor?.initAigcToolbar()
        mRichEditor?.setOnAiTextRewriteListener(aigcTextReWriteListener)
        // In two-pane mode the toolbar's bottom offset is reapplied right after the toolbar is
        // built, using the current hasOffset.
        if (twoPane) {
            notifyRichToolbarBottomOffsetStateChanged(hasOffset, false, true)
        }
        // Posted so the runnable executes after the editor has been attached and laid out, not
        // during inflation.
        mRichEditor?.post(WVNoteViewEditRunnable2(1, this))
        setAcitivtyFragmentDividerVisibility()

        mRichEditor?.isDevicePad = isDevicePad
        mRichEditor?.isDeviceFold = UiHelper.isDeviceFold()
        // The editor starts invisible; it is expected to be shown once its content is ready.
        mRichEditor?.visibility = View.INVISIBLE
        mEditCompleteBtn?.setOnClickListener { onCreateViewEditClick(this, it) }
        mHasMotorVibrator = VibrateUtils.isLinearMotorVersion(context)

        mToolBar = fragmentViewLayout.findViewById(R.id.tool_bar)
        mToolBarFrameLayout = fragmentViewLayout.findViewById(R.id.tool_bar_layout)
        // A ViewStub detaches itself from its parent once inflated, so a null parent means the
        // panel was already inflated and inflating again would throw.
        if (tablePanelViewStub.parent != null) {
            tablePanelViewStub.inflate()
        }
        mToolBarLayout = fragmentViewLayout.findViewById(R.id.rl_toolbar)
        mToolBarLayoutContainer = fragmentViewLayout.findViewById(R.id.toolbar_layout_container)
        initPadTopMenuImg(fragmentViewLayout)
        initPadTopTableMenuImg(fragmentViewLayout)
        mLargeToolbarLayoutRoot =
            fragmentViewLayout.findViewById(R.id.layout_center_toolbar_root)
        // Built after the toolbar views and pad menu images above are looked up, since the helper
        // works on this fragment's toolbar fields.
        mToolbarAnimOnPadHelper = WVToolbarAnimOnPadHelper(this)
        mToolbarAnimOnPadHelper?.initToolbarLayoutAnimation()

        mDividerLineView = fragmentViewLayout.findViewById(R.id.divider_line_view)

        mNoteTimeLinearLayout = fragmentViewLayout.findViewById(R.id.note_time)

        mNoteTimeLinearLayout?.visibility = View.INVISIBLE
        // Positions the time row relative to the edit frame, so mEditFrame must already be found.
        mNoteTimeLinearLayout?.updateLayoutParamsByAnchor(
            mEditFrame
        )

        checkShowSameNote()
        initAigcMenuObserve()
        // The current value is captured before observing so the first delivery can be compared
        // against it; an unset value counts as false.
        isNeedDealShowHide = sharedViewModel.shouldHideMainFragment.value ?: false
        sharedViewModel.shouldHideMainFragment.observe(
            viewLifecycleOwner,
            FunctionObserver(ClickTypeHandler(0, this))
        )
        tableColorPopWindow = context?.let {
            TableColorPopupWindow(it, tableColorToolPanelViewModel, this)
        }
        tableOptionMenu = context?.let {
            TableOptionMenu(it)
        }
        tableOptionMenu?.setOnTableMenuClickListener(IntResultFunction(0, this) as (Int) -> Unit)
        tableOptionMenu?.setOnTableMenuDismissListener(::dealOperationType)
        // Records the moment the view was created, for later comparisons against the current time.
        timeOfCreateView = System.currentTimeMillis()
        addNoteTimeHeightChangeListener()
        forwardEventHelper = ForwardEventHelper(this)
        (mEditFrame as? DispatchTouchEventFrameLayout)?.setMOnDispatchTouchEventListener(
            FragmentCallbackFunction(this, 1)
        )

        sharedViewModel.isPaintPluginDownloading.observe(
            viewLifecycleOwner,
            FunctionObserver(WVFragmentResultCallback(2, this))
        )
        // Called once at the end of setup, and also registered above as the table menu dismiss
        // listener so the same handling runs when that menu closes.
        dealOperationType()
        return fragmentViewLayout
    }

    override fun onDestroy() {
        // super.onDestroy runs first, and the rest of the teardown follows it.
        super.onDestroy()
        PaintAsyncUpdateManager.getInstance().unregisterReceiver(this)
        forwardEventHelper?.onDestroy()
        forwardEventHelper = null
        newPaintPresenter?.setPaintScaleValue(paintView = null)
        mToolBar?.removeOnLayoutChangeListener(mToolbarAndCompleteBtnLayoutListener)
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onDestroy paint is null =${mPaintView == null}")
        PaintNoteStatisticsHelper.onDestroy()
        mNotePastManager.release()
        // Drag and drop permissions are released once and then nulled, so they are not released
        // twice.
        dropPermissions?.release()
        dropPermissions = null
        voiceAIGCTipsSnackBar = null
        mTextActionModeCallback?.reset(animate = false)
        mTextActionModeCallback = null
        // Items are cleared and the popup is dismissed if it is showing. The popup and anchor are
        // then dropped, so the menu holds no window or view after destroy.
        mToolbarExtraPopupOnPad?.let {
            it.items.clear()
            if(it.popupWindow?.isShowing==true) {
                it.popupWindow?.dismiss()
            }
            it.popupWindow = null
            it.anchorView = null
        }
        mToolbarExtraPopupOnPad = null
        mToolbarAnimOnPadHelper?.onDestroy()
        mToolbarAnimOnPadHelper = null
        aigcTextHelper.destroyCallBack()
        unregisterChooseNotebookListener()
        mCallContentTipsManager.dismiss()
        aigcTextHelper.release()
        permissionManager = null
        speechPanelFragment = null
        summaryController?.onDestroy()
        mRectScrollY = 0f
        mRichEditor?.mToolbar?.onShow()
        // Network monitoring stops with the callback registered for this page, and the callback is
        // dropped after.
        NetworkUtils.stopNetworkMonitoring(context, networkCallback)
        networkCallback = null
        // These paint statistics are sent only when isPlusLevelAtLeast1 holds.
        if (isPlusLevelAtLeast1) {
            OplusTrack.onCommon(
                MyApplication.getAppContext(),
                "2001033",
                "event_click_complete_paint_number",
                null
            )
            val paintHeight = mPaintView?.paintHeight ?: 0
            // Paint page count is paint height over view width, scaled by 0.45. The width is
            // raised to at least 1 so a zero or missing width cannot divide by zero, and a missing
            // paint view gives 0 / 1. Example: height 4000 and width 1000 give 4 × 0.45 = 1.8,
            // which is rounded up to 2 below.
            val paintPageNumber = paintHeight / (mPaintView?.width?.coerceAtLeast(1) ?: 1) * 0.45f
            OplusTrack.onCommon(
                MyApplication.getAppContext(),
                "2001033",
                "event_paint_page_number",
                hashMapOf(
                    "key_paint_page_number" to kotlin.math.ceil(paintPageNumber.toDouble()).toString()
                )
            )
            mCoverDoodlePresenter?.let { coverDoodlePresenter ->
                OplusTrack.onCommon(
                    MyApplication.getAppContext(),
                    "2001033",
                    "event_detail_page_total_height",
                    hashMapOf(
                        "key_detail_page_total_height" to coverDoodlePresenter.getNoteHeight().toString()
                    )
                )
            }
            // Paint use time is measured from paintEditTime up to now.
            OplusTrack.onCommon(
                MyApplication.getAppContext(),
                "2001033",
                "event_paint_use_time",
                hashMapOf(
                    "key_paint_use_time" to (System.currentTimeMillis() - paintEditTime).toString()
                )
            )
            StatisticsUtils.setEventPaintOperation(MyApplication.getAppContext(), 5)
        }
        // Edit time is measured from timeOfCreateView up to now.
        mViewModel.statisticEditOrNewNote(
            context,
            System.currentTimeMillis() - timeOfCreateView,
            isHigherFeatureListVersion,
            mViewModel.mRichData?.noteGuid
        )
        mViewModel.statisticEveryTableInfo(context)
        mViewModel.statisticSaveFileInfo()
        // Audio keeps playing past this page only when the keep-playing flag was set. The flag is
        // reset right after, so it applies to one destroy only.
        if (!audioPlayViewModel.getKeepPlayingAudio()) {
            voiceDestroy()
        }
        audioPlayViewModel.setKeepPlayingAudio(false)
        audioPlayViewModel.unRegisterTempCallBack()
        // The voice input sheet is dismissed only while it is visible. The shared recording state
        // is cleared with it, so other screens do not still see a recording.
        if (mViewModel.isVoiceInput) {
            mBottomSheetDialogFragment?.let {
                if (it.isVisible) {
                    it.dismiss()
                    sharedViewModel.isSpeechRecording = false
                }
            }
        }
        isSpeechClick = false
        mViewModel.isVoiceInput = false
        mViewModel.isAutoHiddenTimeBar = false
        mViewModel.isTimeBarVisible = null
        mCoverPaintView?.release()
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "--onDestroy-- $this")
        // The paint view is released here only when no paint save is pending and no paint is being
        // edited. Otherwise it is handed to the view model with a flag, so a save still running
        // can finish on the view after this fragment is gone.
        if (newPaintPresenter?.savingPaintAttachId == null && editingPaintInfo == null) {
            mViewModel.savePaintDestroyPaintView = false
            mPaintView?.release()
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onDestroy destroy paintView ")
        } else {
            mViewModel.savePaintDestroyPaintView = true
            mViewModel.mSaveDestroyPaintView = mPaintView
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onDestroy not destroy paintView ")
        }
        // File cleanup runs on the IO dispatcher in GlobalScope, so it keeps running after this
        // fragment is destroyed and does not block the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            mOldPathsToDelete.forEach { oldPath ->
                val result = FileUtil.deleteFileOrDir(oldPath)
                NoteLoggers.untitledLogger.log(
                    3,
                    "WVNoteViewEditFragment",
                    "onDestroy delete oldPath=$oldPath result=$result"
                )
            }
            // The paths are cleared after the deletes, so the same paths are not deleted again.
            mOldPathsToDelete.clear()
            // Deleted pictures are removed from disk only when the note was saved. The list comes
            // from preferences and is filtered by checkDeleteAttachFile first. A missing key gives
            // an empty list.
            if (mViewModel.hasSaved) {
                val deletedPictures = PrefUtils.getStringSet(
                    MyApplication.getAppContext(),
                    "key_rich_note_deleted_picture"
                )?.toMutableList() ?: ArrayList<String>()
                val list = PastUtilHelper.checkDeleteAttachFile(MyApplication.getAppContext(), deletedPictures)
                list.forEach { picPath ->
                    val result = FileUtil.deleteFileOrDir(picPath)
                    NoteLoggers.untitledLogger.log(
                        3,
                        "WVNoteViewEditFragment",
                        "onDestroy delete picPath=$picPath result=$result"
                    )
                }
            }
            // The key is removed whether or not the note was saved, so pending picture deletions
            // never carry over to the next note.
            PrefUtils.removeKey(
                MyApplication.getAppContext(),
                "key_rich_note_deleted_picture"
            )
            insertBatchImageUtils.dismissBitchImageDialogIfNeed()
        }
        mAdapter?.clearCache()
        mAdapter?.resetSpeechEditText()
        mAdapter = null
        searchList.clear()
        webViewContainer?.getScrollPosition(null)
        // Unregistering throws if a receiver was never registered, and reading the lateinit time
        // receiver throws if it was never set. Both cases are swallowed here so the rest of the
        // teardown still runs.
        try {
            if (localReceiver != null) {
                LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(localReceiver!!)
            }
            MyApplication.getAppContext().unregisterReceiver(mTimeChangeReceiver)
        } catch (_: Exception) {
        }

        try {
            // The observer is cleared only after it is unregistered, and only when it was set.
            if (mTalkbackObserver != null) {
                val contentResolver = activity?.contentResolver
                contentResolver?.unregisterContentObserver(mTalkbackObserver!!)
                mTalkbackObserver = null
            }
        } catch (_: Exception) {
        }
        ToolbarMenuItemHelper.setLargeImgMenuClickListener(this, null)
        mRichMenuImgPad?.setOnClickListener(null)
        mRichEditor?.absToolbar?.imeVisibleListener = null
        mRichEditor?.absToolbar?.endCallback = null
        mRichEditor?.absToolbar?.setItemClickListener(null)
        mRichEditor?.absToolbar?.imeAnimator = null
        mRichEditor?.setOnOptionListener(null)
        context?.let {
            richTextToolPanelViewModel.release(it)
        }

        mRichEditor?.mToolbar
            ?.onWindowAttached()
        // Open popups are dismissed before their listeners are cleared, so a dismiss callback
        // cannot reach a destroyed fragment.
        richTextToolPanel?.let { panel ->
            panel.dismissPopups()  // 关闭可能未关闭的弹窗
            panel.onShowListener = null
            panel.onPopupDismissListener = null
            panel.anchorPopup = null
        }
        mRichEditor?.mToolbar
            ?.onWindowAttached()
        mViewModel.mCurrentUiMode.uiModeCallback = null
        mViewModel.aigcInProcess = false
        popToolKit?.release()
        richTextFormatOptionMenuManager?.onDestroy()
        // With overlay paint supported, the tool kit and the zoom and return popups are closed.
        // Otherwise only the paint operation event is recorded.
        if (ConfigUtils.isSupportOverlayPaint) {
            popToolKit?.release()
            mCoverDoodlePresenter?.let {
                it.dismissPopZoom()
            }
            mCoverDoodlePresenter?.let {
                it.dismissPopReturn()
            }
        } else {
            StatisticsUtils.setEventPaintOperation(MyApplication.getAppContext(), 2)
        }
        SplitScreenDataSyncManager.removeDataSyncListener(onDataSyncListener)
        mViewModel.setEmergencyCallBackListener(null)
        // The split-screen entry is keyed by this fragment's hash code and must match the key used
        // when it was added.
        SplitScreenWatcher.removeNote(hashCode().toString()) // 清除该页面split信息
        mChangeManualSkinRunnable = null
        SkinManager.destroyManualSkinView(this)
        // Queued dialog messages are removed before the last dialog is dismissed, so no dialog is
        // shown after destroy.
        mDialogFactory.value.handlerRemoveCallbacksAndMessages()
        DialogUtils.safeDismissDialog(mDialogFactory.value.lastDialog)
        GuideTipManager.checkShouldReShowTips()
        webSearchOperationController?.quitSearchMode()
        mCoverDoodlePresenter?.setOnAddNodeListener(null)
        mCoverDoodlePresenter?.skinOffsetChangeListener = null
        // The doodle lifecycle observer is removed before the reference is dropped, so the
        // lifecycle no longer calls it.
        lifeCycler?.let {
            lifecycle.removeObserver(it)
        }
        lifeCycler = null
        mToolBar?.hideOverflowMenu()
        // The editor listener is unbound before the web view container may be destroyed, so no
        // editor event arrives during teardown.
        webViewContainer?.bindEditorListener(null)
        // The pending flag must be set before destroyWebViewContainerIfNeed, which checks it to
        // decide whether to destroy.
        isPendingDestroyWebView = true
        destroyWebViewContainerIfNeed()
        tipRunnable = null
        mRichRecyclerView?.run {
            setOnDragListener(null)
            onFocusChangeListener = null
            activity?.unregisterForContextMenu(this)
        }
        DialogUtils.safeDismissDialog(shareDialog)
        insertPicSingleExecutors = null
        mViewModel.aigcSelectText = null
        mToolBar?.setPopupWindowOnDismissListener(null)
        sharedViewModel.currentNoteAigcState = AIGCState.STATE_IDLE
        sharedViewModel.noteRecycledBlock = null
        webViewContainer?.bindApiCallback(null)
        recycledCallBack = null
        (mRichEditor as? WVRichEditor)?.webViewContainer?.hideToolbar()
        mUiHelper.dismissTextMenu(false)
        hideTablePopWindow(false)
        // The audio seek cache is cleared only when the activity is not in single-app split
        // screen, because another window of this app may still use it.
        activity?.takeIf { mSplitScreenHelper.isNotInSingleAPPSplit(it) }?.let {
            AudioPlayerManager.clearSeekCache()
        }
        // touchShareManager is lateinit, so it must be set before this fragment is destroyed.
        touchShareManager.stopMonitor()
        lifecycle.removeObserver(touchShareManager)
        GlideThumbManager.checkRelease("WVNoteViewEditFragment #onDestroy")
        sysDragManager?.unregisterSysDragReceiver()
        runner?.dismiss(true)
        mShareDialogRunner?.dismiss(true)

        // 清理 PaintView 的回调引用
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onDestroy: 开始清理 PaintView 回调引用")
        // Paint view callbacks are cleared because the paint view may outlive this fragment in the
        // view model.
        mPaintView?.setFingerTouchListener(null)
        mPaintView?.setOnPaperClickListener(null)

        dismissDialog()

        // Soft input showing is turned back on, through the OSDK proxy when that is supported and
        // through the local method otherwise.
        if (OplusBuildProxy.isOplusVersionSupported()) {
            OplusInputMethodManagerProxy.setShowSoftInputEnabled(true)
        } else {
            enableShowSoftInput()
        }

        // 清理超级链接延迟显示任务
        pendingShowSuperLinkJob?.cancel()
        pendingShowSuperLinkJob = null
        pendingSuperLinkAnchorRef = null
        recordDataTransformHelper.onDestroy()
    }

    override fun onDestroyView() {
        (mRichRecyclerView as? WVJBWebView)?.onKeyPreImeListener = null
        mToolBar?.setPopupWindowOnDismissListener(null)
        mRichEditor?.backGroundHeightChangeListener = null
        super.onDestroyView()
        // Set only after super.onDestroyView(), so a view that is later recreated for this same
        // fragment instance may enter edit mode again.
        canReExecuteEnterEditMode = true
        diableExecuteEnterEditModeJob?.cancel()
        // The lateinit listeners must have been assigned before this point whenever the bounce
        // view exists, or reading them throws. The arguments are only evaluated when every
        // receiver in the safe-call chain is non-null.
        mRichEditor?.bounceView?.scrollStateListeners?.remove(scrollStateChangeListener)
        mRichEditor?.bounceView?.clickListeners?.remove(onBounceLayoutListener)
        // The pending scroll runnable is dropped so it cannot run against a destroyed view.
        view?.handler?.removeCallbacks(scrollChangedListener)
        activity?.contentResolver?.unregisterContentObserver(changeSoftInputContentObserver)
        jobForInBlockHorizontalSliding?.cancel()
        mSkinBoardDialog?.dismiss()
        mSkinBoardDialog = null
        // The focus listener was registered on the activity's decor view, which outlives this
        // fragment, so it must be removed explicitly.
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalFocusChangeListener(focusListener)
        NoteLoggers.instance.log(3, TAG, "--onDestroyView--:$this")
        newPaintPresenter?.destroy()
        webViewContainer?.setDispatchTouchListener(null)
        paintPagePopupWindow?.dismiss()
        ProgressDialogUtil.release(context)
        shareBlocksJob?.cancel()
    }

    /**
     * Type identifies which share dialog was shown and index is the chosen row. The text option
     * exists only in dialogs 7, 22 and 25, so every other option sits one index lower in dialogs
     * 23 and 24.
     */
    override fun onDialogClickButton(type: Int, index: Int) {
        when (type) {
            // Share dialogs that include the text option
            7, 22, 25 -> {
                when (index) {
                    // 文本分享
                    0 -> {
                        // lifecycleScope cancels this when the fragment is destroyed, so a share
                        // still waiting for the HTML is abandoned.
                        lifecycleScope.launch {
                            val textContent = webViewContainer?.let {
                                // Without a web view container the text is null, and null is still
                                // passed on to shareText.
                                mViewModel.getAllHTML(it)
                            }
                            NoteLoggers.instance
                                .log(3, TAG, "textContent :${textContent?.length}")
                            ShareUtil.shareText(activity, textContent.orEmpty(), null)
                        }
                        // Recorded as soon as the option is picked, before the coroutine has
                        // fetched the text.
                        mViewModel.statisticShareByText(context, webViewContainer)
                    }
                    // 图片分享
                    1 -> doPictureShare()
                    // H5页面分享
                    2 -> lifecycleScope.launch(Dispatchers.Main) {
                        doH5Share()
                    }
                    // 文档分享
                    3 -> {
                        doDocShare()
                        StatisticsUtils.setEventNoteShareDoc(MyApplication.getAppContext())
                    }
                    // PDF分享
                    4 -> lifecycleScope.launch {
                        // 构建PDF分享Intent
                        val createNewIntent = createNewIntent()
                        createNewIntent?.let { doPdfShare(it) }
                    }
                }
            }

            // Share dialogs without the text option
            23, 24 -> {
                // Same actions as above, shifted down by one because there is no text row.
                when (index) {
                    // 图片分享
                    0 -> doPictureShare()
                    // H5页面分享
                    1 -> lifecycleScope.launch(Dispatchers.Main) {
                        doH5Share()
                    }
                    // 文档分享
                    2 -> {
                        doDocShare()
                        StatisticsUtils.setEventNoteShareDoc(MyApplication.getAppContext())
                    }
                    // PDF分享
                    3 -> lifecycleScope.launch {
                        val createNewIntent = createNewIntent()
                        createNewIntent?.let { doPdfShare(it) }
                    }
                }
            }
        }
    }

    override fun onDialogClickNegative(type: Int) {
        if (21 == type) {
            // Cancelling dialog 21 restarts the drag after 300 ms, with a single zero as the
            // argument.
            mRichRecyclerView?.postDelayed(Runnable { dragStartSuccess(arrayOf(0)) }, 300L)
        }
    }

    override fun onDialogClickPositive(type: Int) {
        when (type) {
            14 -> {
                DataStatisticsHelper.noteUserOps(
                    TAG,
                    "01010208",
                    mViewModel.mRichData?.metadata
                )
                DeleteSoundUtils.playDeleteSound()
                activity?.let { activity ->
                    mViewModel.deleted(
                        activity, WVNoteViewEditToggleFunction(
                            3,
                            this
                        ) as (String) -> Unit
                    )
                }
            }

            17, 12 -> {
                DataStatisticsHelper.noteUserOps(
                    TAG,
                    "01010207",
                    mViewModel.mRichData?.metadata
                )
                recoverRichNote()
                // The overflow menu color is reapplied after the note is restored.
                GuideTipManager.changeOverFlowViewColor(
                    activity,
                    mToolBar,
                    mMenuColor
                )
                // Type 17 is reported as 1 and type 12 as 2; both otherwise restore the note the
                // same way.
                StatisticsUtils.setEventRecoverNote(
                    MyApplication.getAppContext(),
                    if (type == 17) 1 else 2
                )
            }

            16 -> {
                DataStatisticsHelper.noteUserOps(
                    TAG,
                    "01010206",
                    mViewModel.mRichData?.metadata
                )
                DeleteSoundUtils.playDeleteSound()
                activity?.let {
                    // Recycling is started before the activity is finished; finish only happens
                    // for NoteViewRichEditActivity, so other hosts keep the fragment.
                    mViewModel.recycled(it, StringFragmentFunction(this, it) as (String) -> Unit)
                    if (it is NoteViewRichEditActivity) {
                        it.finish()
                    }
                }
            }

            21 -> {
                showSpeechDialog()
            }

            101 -> {
                NoteLoggers.logger.log(3, TAG, "onDialogClickPositive TYPE_DIALOG_DELETE_VOICE_ATTACHMENT")
                context?.let {
                    SpeechStatisticsUtils.setEventVoiceDelete(it)
                }
                // The voice attachment flag is cleared even when no voice item is found in the
                // note.
                mViewModel.isVoiceAttachment = false
                // 删除语音附件
                val findVoiceItem = mViewModel.mRichData?.findVoiceItem()
                // A delete is only attempted when the note really holds a voice item.
                if (findVoiceItem != null) {
                    deleteAttachmentItem(
                        -1,
                        10,
                        findVoiceItem.attachment?.attachmentId
                    )
                }
            }

            38 -> {
                NoteLoggers.logger.log(3, TAG, "install calendar click")
                lifecycleScope.launch {
                    val currentLocale = resources.configuration.locales[0].toLanguageTag()
                    val darkMode = if (DarkModeUtil.isDarkMode(context)) 1 else 0
                    // Locale.country is never null in practice; the fallback gives an empty
                    // country, which selects the non-India page.
                    val country = Locale.getDefault().country ?: ""
                    // 印度地区使用单独的页面地址
                    val baseUrl = if ("IN" == country) {
                        "https://calendartodo-h5-in.example/index.html"
                    } else {
                        "https://calendartodo-h5-sg.example/index.html"
                    }
                    // The page is opened in the lifecycle scope, so it is skipped if the
                    // fragment's lifecycle ends first, and the result is recorded for statistics.
                    val mDownLoadResult = MarketManager.installCalendar(
                        context, "$baseUrl?lang=$currentLocale&dark=$darkMode"
                    )
                    StatisticsUtils.setCalendarDownloadBehavior(
                        MyApplication.getAppContext(),
                        mDownLoadResult
                    )
                }

            }

            27 -> {
                NoteLoggers.logger.log(
                    3,
                    TAG,
                    "onDialogClickPositive DIALOG_TYPE_INTERRUPT_GENERATE_SUMMARY"
                )
                // Stopping summary generation restores every control that streaming disabled: tool
                // clicks, recording, menu clicks and menu enable state, and turns off the
                // streaming UI.
                summaryController?.summaryStateUiHelper?.dismissSummaryReGenerateItem(true)
                mViewModel.mRichData?.noteGuid?.let {
                    // The stored recreate type for this note is removed so a new summary is not
                    // treated as regeneration.
                    AigcSPUtilHelper.removeRecreateType(it)
                }
                webViewContainer?.applyBoolCallback(null, false)
                interceptToolClick(false)
                disableRecord(false)
                setRichEditMenuItemClickAble(true)
                setMenuIsEnable(true)
                setStreamingUi(false)
            }

            30 -> {
                NoteLoggers.logger.log(3, TAG, "click stop ai rewrite")
                aigcTextHelper.stopRewrite(false)
            }

            35 -> {
                NoteLoggers.logger.log(3, TAG, "abandon ai rewrite")
                aiAbandonAction?.invoke()
            }

            28 -> {
                NoteLoggers.logger.log(3, TAG, "stop click last count remain")
                summaryController?.summaryStateUiHelper?.stopSummary()
            }

            31 -> {
                NoteLoggers.logger.log(3, TAG, "stop_ai rewrite by back pressed")
                aigcTextHelper.stopRewrite(false)
                // The flag is set before onBackPressed so that the back handling that runs next
                // sees the stop as confirmed by the user and does not ask again.
                confirmStopAigcByUser = true
                activity?.onBackPressed()
            }

            33 -> {
                NoteLoggers.logger.log(3, TAG, "stop_ai rewrite by open full note")
                // The shared flag tells other observers to stop rewriting before the full note
                // opens.
                sharedViewModel.stopAigcRewrite.value = true
                doClickOpenFullNote()
            }

            37 -> {
                NoteLoggers.logger.log(3, TAG, "stop_ai rewrite by open full note or back")
                sharedViewModel.stopAigcRewrite.value = true
                // The AI kit is destroyed before the rewrite result is removed.
                aigcTextHelper.destroyAIKit()
                handleAigcRewriteDelete()
            }

            // These calls assume the fragment is still attached; a detached fragment throws here.
            102 -> {
                CheckNextAlarmUtils.toNotificationSetting(
                    activity!!, 1004
                )
            }

            103 -> {
                CommonPermissionUtils.toScheduleAlarmSetting(
                    activity!!, 1005
                )
            }

            104 -> {
                CommonPermissionUtils.toScreenOnSetting(
                    activity!!, 1006
                )
            }
        }
    }

    override fun onDialogDismiss(type: Int) {
        // Special permission dialogs refresh the list tips only in two-pane mode inside
        // MainActivity, where the note list is visible beside the editor.
        if (CheckNextAlarmUtils.isSpecialPermission(type) && context is MainActivity && twoPane) {
            NoteLoggers.logger.log(3, TAG, " WVNoteViewEditFragment  onDialogDismiss type $type")
            (context as MainActivity).refreshNoteListTips()
        } else if (37 == type) {
            aigcTextHelper.showKitWindow()
        }
    }

    @SuppressLint("UnsafeImplicitIntentLaunch")
    override fun onDocumentFileClick(path: String, fileName: String) {
        // An empty path is logged as null and nothing is opened.
        if (path.isEmpty()) {
            NoteLoggers.logger.log(3, TAG, "openFile failed path is null")
            return
        }
        val context = context
        if (context == null) {
            NoteLoggers.logger.log(3, TAG, "openFile failed context is null")
            return
        }
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        // Read permission is granted so the receiving app can open the content uri without its own
        // storage access.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        val packageName = context.packageName + ".fileprovider"
        val fileUri = FileShareHelper
            .getShareFileUriByAuthority(path, requireContext(), packageName)
        val fileInfo = MediaFileUtils.queryMediaFileInfo(context, fileUri)
        // With no media info there is no mime type to set, so the file is not opened.
        if (fileInfo == null) {
            NoteLoggers.logger.log(3, TAG, "openFile failed file error")
            return
        }
        lifecycleScope.launch {
            // View mode is entered inside the coroutine, before the viewer is launched, so the
            // note is left in view mode while the file is shown.
            if (this@WVNoteViewEditFragment.isViewModeRequired()) {
                enterViewMode()
            }
            // The data uri comes from NoteFileProvider with the file name, while fileUri from the
            // file-provider authority is only used for the media lookup and the statistics.
            intent.setDataAndType(
                NoteFileProvider.getPrefixedFileUri(requireContext(), path, fileName),
                fileInfo.mimeType
            )
            // Any Throwable from startActivity, not only a missing handler, ends in the same
            // toast, so opening a file never crashes the fragment.
            try {
                this@WVNoteViewEditFragment.context?.startActivity(intent)
            } catch (e: Throwable) {
                NoteLoggers.logger.errorWithThrowable(TAG, "startActivity error", e)
                ToastUtils2.showFragmentToastWithDuration(
                    this@WVNoteViewEditFragment, R.string.no_activity_found, 0
                )
            }
            // The file is counted as viewed even when startActivity failed, as long as a uri was
            // resolved.
            fileUri?.let { ExternalFileStatisticUtils.onFileViewed(it, true) }
        }
    }

    override fun onDoodleUndoRedo(undo: Boolean) {
        // The redo value logged is just the negation of undo.
        NoteLoggers.logger.log(3, TAG, "onDoodleUndoRedo: undo=$undo, redo=${!undo}")
        // Applying undo or redo runs in the lifecycle scope and is dropped if the lifecycle ends
        // first.
        lifecycleScope.launch { DoodleUndoRedoTask(undo, this@WVNoteViewEditFragment).run() }
    }

    override fun onDownloadComplete(fontMode: Int, success: Boolean) {
        // 回调：字体下载完成
        NoteLoggers.logger.log(3, TAG, "下载返回结果 fontMode=$fontMode, success = $success")
        // 如果字体下载成功则重设
        if (success) addGalnoliaFontListener()
        mPaintView?.onDownloadComplete(fontMode, success)
    }

    override fun onEditingPaintRectChanged(paintInfoStr: String) {
    }

    override fun onEditingPaintUpdated(paintInfoStr: String) {
        // Updates are dropped while no paint is being edited, and also when the string cannot be
        // deserialized.
        val paintInfo = editingPaintInfo ?: return
        val webPaintInfo = deserializePaintInfo(paintInfoStr) ?: return
        // An update for a different attachment id than the one being edited is logged and ignored,
        // so a late message for another paint cannot overwrite the current one.
        if (webPaintInfo.attachId != paintInfo.attachId) {
            NoteLoggers.logger.log(
                5,
                TAG,
                "onEditingPaintUpdated, id not matched! updated:${webPaintInfo.attachId}, curr:${paintInfo.attachId}"
            )
            return
        }
        // The update runs in the lifecycle scope, so it is dropped if the fragment's lifecycle
        // ends first.
        lifecycleScope.launch { EditingPaintUpdateAction(webPaintInfo, this@WVNoteViewEditFragment, paintInfo).run() }
    }

    /**
     * 全局拖拽结束
     */
    override fun onGlobalDragEnd() {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onGlobalDragEnd: ")
        lifecycleScope.launch {
            // In multi mode the fragment stays in its current UI mode after a drag ends. Otherwise
            // it returns to view mode.
            if (!FragmentModeHelper.isMultiMode(this@WVNoteViewEditFragment)) {
                mViewModel.mCurrentUiMode.enterViewMode(true)
            }
        }
        // The receiver is unregistered right away, while the mode change above runs later in the
        // launched coroutine.
        sysDragManager?.unregisterSysDragReceiver()
    }

    /**
     * 全局拖拽进入
     */
    override fun onGlobalDragEnter(hideSoftInput: Boolean) {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onGlobalDragEnter: hideSoftInput=$hideSoftInput")
        lifecycleScope.launch {
            GlobalDragEnterAction(hideSoftInput, this@WVNoteViewEditFragment).run()
        }
    }

    /**
     * 全局拖拽开始
     */
    override fun onGlobalDragStart(viewType: Int) {
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragment",
            "onGlobalDragStart: " +
                "viewType=$viewType, " +
                "zoomWindow=${mRichEditor?.isZoomWindow}, " +
                "recyclerHasFocus=${mRichRecyclerView?.hasFocus()}, " +
                "isOnDragging=$isOnDragging"
        )
        lifecycleScope.launch {
            // Switches to view mode before showing the toolbar, so the toolbar appears in view
            // mode while the drag is in progress.
            mViewModel.mCurrentUiMode.enterViewMode(true)
            mRichEditor?.mToolbar?.showToolbar()
        }
    }

    // ================= RichEditor =================

    /**
     * JS 未捕获异常处理
     */
    override fun onHandleJsUncaughtException(msg: String) {
        if (msg != null) {
            val truncatedLines = msg.lines().take(2)
            val truncatedMessage = truncatedLines.joinToString("\n")
            // Keeps only the first two lines, then caps them at 500 characters. For example, a
            // 1,200-character first line is logged as its first 500 characters.
            val finalMessage = if (truncatedMessage.length > 500) {
                truncatedMessage.substring(0, 500)
            } else {
                truncatedMessage
            }
            NoteLoggers.jsLogger.log(3, "JsError", finalMessage)
        }
    }

    /**
     * JS 日志打印
     */
    fun onJsLogPrint(level: String, tag: String, msg: String) {

    }

    /**
     * 横向内容数量变化回调
     */
    override fun onHorizontalCountChange(attachCount: Int) {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onHorizontalCountChange: attachCount = $attachCount")
        lifecycleScope.launch {
            mViewModel.mRichData?.horizontalCount = attachCount
        }
    }

    /**
     * 图片点击回调
     */
    override fun onImageClick(src: String, attachmentId: String) {
        // Ignores a second tap that arrives within 800 ms of the previous one, so a double tap
        // does not trigger the click handling twice.
        val fastClick = ClickUtils.isFastDoubleClick(800L)
        if (fastClick) {
            return
        }
        lifecycleScope.launch {
            if (FragmentModeHelper.isMultiMode(this@WVNoteViewEditFragment)) {
                enterViewMode()
            }
            // The 100 ms pause runs after the multi-mode switch to view mode, so the insert below
            // comes after that switch.
            delay(100)
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "[GalleryAiPaint] onImageClick: src = $src, attachmentId = $attachmentId")
            // With no attachment id there is nothing to insert, so only the tap is logged.
            if (attachmentId.isNullOrEmpty()) {
                return@launch
            }
            webViewContainer?.insertHtml(attachmentId, ImageClickCallback(this@WVNoteViewEditFragment, src, attachmentId))

        }
    }

    /**
     * 图片双击回调
     */
    override fun onImageDoubleClick(src: String) {
        val imageSrc = PathJoiner.join(context?.filesDirAbsolutePath(), src)
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onImageDoubleClick: src = $src, absPath = $imageSrc")
    }

    /**
     * Item 点击回调（Doodle / 字体下载）
     */
    override fun onItemClick(fontMode: Int) {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "需下载：fontMode = $fontMode")
        // Throws if fontMode is outside the bounds of naiStyles. The style id is that entry's
        // string form with "-common" appended.
        val styleId = DoodleManager.naiStyles[fontMode].toString() + "-common"

        // The download runs on the IO dispatcher, off the main thread. It is tied to this
        // fragment's lifecycle and is cancelled when the fragment is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            downloadFontItem(styleId, fontMode, this@WVNoteViewEditFragment)
        }
    }

    /**
     * WebEditor 点击拦截
     */
    override fun onInterceptWebEditorClickCall() {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onInterceptWebEditorClickCall")
        handleInterceptWebClickEvent()
    }

    /**
     * 键盘事件处理
     */
    fun onKeyEvent(event: KeyEvent?): Boolean {
        // A null event is reported as not handled.
        if (event == null) {
            return false
        }
        if (event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
            // Only a key-down Enter is offered to the format menu. It counts as consumed only when
            // the menu exists and its enterEvent returns true.
            return richTextFormatOptionMenuManager?.enterEvent() == true
        }
        return false
    }

    override fun onLinkClick(href: String,eventX:Int, eventY:Int, pos: String,clickFrom:Int) {
        var linkString: String = href
        //防止双击连续点击超链接
        val currentClickTime: Long = System.currentTimeMillis()
        val timeGap: Long = (currentClickTime - linkClickTime)
        linkClickTime = currentClickTime
        // The timestamp is updated before this check, so every click inside the double-tap timeout
        // is dropped, and a rapid series of clicks keeps dropping until a pause longer than the
        // timeout.
        if (timeGap < ViewConfiguration.getDoubleTapTimeout()) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "onLinkClick is not valid return"
            )
            return
        }

        // Event coordinates arrive in CSS pixels from the web page and are scaled by screen
        // density to get view pixels for the popup offset.
        val paramsX: Float = eventX * UiHelper.getDensity()
        val paramsY: Float = eventY * UiHelper.getDensity()
        var beforeStyleType: LinkType = LinkType.PHONE //默认为电话类型
        val linkLength = linkString.length
        val prefix_mail = "mailto:"
        val prefix_phone = "tel:"
        val prefix_nativeapp = "nativeapp:"
        // Prefixes are matched with contains, not startsWith, and the substring then cuts
        // prefix-length characters from the start of the string, so the result is only the bare
        // address or number when the prefix sits at the very front.
        if (linkString.contains(prefix_mail)) {
            beforeStyleType = LinkType.EMAIL
            linkString = linkString.substring(prefix_mail.length, linkLength)
        } else if (linkString.contains(prefix_phone)) {
            beforeStyleType = LinkType.PHONE
            linkString = linkString.substring(prefix_phone.length, linkLength)
        } else if (linkString.contains(prefix_nativeapp)) {
            // nativeapp 链接交由 onNativeAppLinkClick 处理
            if (MultiClickFilter.isEffectiveClick()) {
                // The click filter and the launch keep a repeated nativeapp click from leaving
                // view mode and opening the target more than once.
                lifecycleScope.launch {
                    // 点击 nativeapp 链接时先退出编辑态
                    if (isAttached) {
                        enterViewMode()
                    }
                    onNativeAppLinkClick(href)
                }
            }
            return
        } else {
            // Schedule links are resolved against the view model entities; when several entity
            // names occur in href, the last match in the list wins, and a null scheduleTime leaves
            // an empty link string.
            beforeStyleType = LinkTypeResolver.resolveLinkType(linkString, mViewModel.getEntities()) ?: LinkType.PHONE
            if (beforeStyleType == LinkType.SCHEDULE || beforeStyleType == LinkType.NO_TIME_SCHEDULE) {
                mViewModel.getEntities()?.entities?.forEach {
                    if (it.type != null) {
                        if (href.contains(it.name)) {
                            linkString = it.scheduleTime ?: ""
                        }
                    }
                }
            }
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,
            "onLinkClick: type=$beforeStyleType,clickFrom=$clickFrom offsetX=$paramsX, offsetY=$paramsY, linkString=${linkString.length}")

        mRichRecyclerView?.let {
            superLinkPopWindow = SuperLinkPopWindowFactory.createSuperPopWindow(
                activity, 0, beforeStyleType, linkString, clickFrom, webViewContainer
            )
            if (superLinkPopWindow != null) {
                // 点击超链接时关闭键盘后弹出超链接菜单
                lifecycleScope.launch {
                    if (isAttached) {
                        enterViewMode()
                    }
                    // The short delay lets the switch to view mode settle before the keyboard is
                    // hidden and the menu is anchored; without a focused window token the
                    // coroutine stops and no menu is shown.
                    delay(100)
                    val inputMethodManager =
                        activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    inputMethodManager?.hideSoftInputFromWindow(
                        activity?.currentFocus?.windowToken ?: return@launch,
                        0
                    )
                    // 搜索态下延后到 runPendingSuperLinkPopWindow 里展示
                    if (webSearchOperationController?.isSearchMode() == true) {
                        pendingShowSuperLinkPopWindow = true
                        pendingSuperLinkAnchorRef = WeakReference(it)
                        pendingSuperLinkOffsetX = paramsX.toInt()
                        pendingSuperLinkOffsetY = paramsY.toInt()
                        pendingShowSuperLinkJob?.cancel()
                        pendingShowSuperLinkJob = lifecycleScope.launch {
                            runPendingSuperLinkPopWindow(fragment = this@WVNoteViewEditFragment)
                        }
                        return@launch
                    }
                    // The show call is guarded so a menu that is already visible is not shown a
                    // second time.
                    if (superLinkPopWindow?.isShowing == false) {
                        superLinkPopWindow?.show(it, paramsX.toInt(), paramsY.toInt())
                    }
                }
            } else {
                // When no popup can be built for this link, the click falls back to ordinary
                // text-click handling at the given position.
                onTextClickWithDefaults(pos, 2)
            }
        }
    }

    override fun onLongClick(
        type: String, rect: String, outerHTML: String, attachId: String, attachUrl: String,
        position: Int, x: Float, y: Float, pastOk: Boolean
    ): Boolean {
        // Returning false in search mode reports the long press as unhandled, so no bubble menu or
        // drag starts while searching.
        if (webSearchOperationController?.isSearchMode() == true) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "onLongClick: type=$type, attachId=$attachId, attachUrl = $attachUrl" + ", in search mode!!"
            )
            return false
        }

        // 在 lifecycleScope 中处理长按
        lifecycleScope.launch {
            longPressType = type
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "onLongClick: type=$type, attachId=$attachId, attachUrl = $attachUrl, position:$position,rect:$rect"
            )
            // Long presses are ignored while the toolbar is in the isStateNine mode.
            if (mRichEditor?.mToolbar?.uiMode?.isStateNine == true) {
                return@launch
            }
            // An empty rect or the literal string "null" from the page becomes a zero-size rect,
            // so Gson never parses an absent value.
            val nodeRect = if (rect.isEmpty() || rect == "null") {
                NodeRect(0f, 0f, 0f, 0f)
            } else {
                Gson().fromJson(rect, NodeRect::class.java)
            }
            // Only image and paint long presses refresh the cached attachId, rect and type; other
            // types leave the previous cache untouched.
            if (type == "image") {
                mRect = rect
                //为图片缓存长按信息
                mLastLongClickType = type
                mLastLongClickRect = rect
                mLastLongClickAttachId = attachId
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "onLongClick: cached image info - attachId=$attachId, rect=$rect"
                )
            }
            // 为画笔缓存长按信息
            if (type == "paint") {
                mRect = rect
                mLastLongClickType = type
                mLastLongClickRect = rect
                mLastLongClickAttachId = attachId
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "onLongClick: cached paint image info - attachId=$attachId, rect=$rect"
                )
            }
            val viewType = getDragViewType(type)
            val bubbleMenuType = getBubbleMenuType(type, attachId)
            mRichRecyclerView?.let {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "onLongClick: mAttachmentDragAndDropHelper=$mAttachmentDragAndDropHelper, activity=$activity, anchorView:${it},nodeRect:$nodeRect,viewType:$viewType,bubbleMenuType:$bubbleMenuType,x:$x,y:$y"
                )
                //设置禁用返回动效的标志位
                mViewModel.disableBackAnim.value = true
                mAttachmentDragAndDropHelper?.showBubbleMenu(
                    activity, it, outerHTML, attachId, attachUrl,
                    viewType, nodeRect, x, y, bubbleMenuType, pastOk,
                    WVFragmentDismissListener(this@WVNoteViewEditFragment)
                )
            }
        }
        // True is returned at once, before the launched coroutine runs, so the press counts as
        // handled even if the coroutine later returns early.
        return true
    }

    override fun onMatchResultUpdate(
        matchedSize: Int,
        matchedIndex: Int
    )  {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "onMatchResultUpdate: matchedSize=$matchedSize, matchedIndex=$matchedIndex"
        )
        lifecycleScope.launch {
            webSearchOperationController?.onMatchResultUpdate(matchedSize, matchedIndex)
            // 若处于搜索态、toolbar 未展开搜索且输入法未弹出，通知 toolbar 切换模式
            val isSearchMode = mViewModel.mCurrentUiMode.value == 1
            val isToolbarSearchExpanded = 9 == mRichEditor?.mToolbar?.getCurrentMode()
            if (isSearchMode && !isToolbarSearchExpanded && !imeVisible) {
                mRichEditor?.mToolbar?.onModeChanged(1)
            }
        }
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        try {
            val editor = mRichEditor
            // Transient popups and the last dialog are closed when the multi-window state actually
            // flips, or when no editor exists to compare against.
            if (editor == null || editor.multiWindow != isInMultiWindowMode) {
                superLinkPopWindow?.dismiss()
                tableOptionMenu?.dismiss()
                DialogUtils.safeDismissDialog(mDialogFactory.value.lastDialog)
            }

            // The skin board is closed only on entering multi-window. The reference is cleared
            // even if dismiss throws IllegalStateException.
            if (isInMultiWindowMode && mSkinBoardDialog != null && mSkinBoardDialog!!.isShowing) {
                try {
                    mSkinBoardDialog?.dismiss()
                } catch (e: IllegalStateException) {
                    NoteLoggers.untitledLogger.error("WVNoteViewEditFragment", "onMultiWindowModeChanged mSkinBoardDialog error: $e")
                }
                mSkinBoardDialog = null
            }
        } catch (t: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable("WVNoteViewEditFragment", "--onMultiWindowModeChanged catch message: ${t.message} --", t)
        }
        
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "isInMultiWindowMode: $isInMultiWindowMode")
        mRichEditor?.multiWindow = isInMultiWindowMode
        mRichEditor?.isMultiWindowWhenQuickEdit = isInMultiWindowModeForQuickEdit()
        mViewModel.mCurrentUiMode.isMultiWindow = isInMultiWindowMode

        // Unless the toolbar is in the state-nine mode, the fragment drops back to view mode and
        // reports the edit as not complete. A null toolbar counts as not state-nine.
        val shouldCloseEditMode = mRichEditor?.mToolbar?.toolbarView3?.toolbarUiMode?.isStateNine != true
        if (shouldCloseEditMode) {
            enterViewMode()
        }
        if (mRichEditor?.mToolbar?.uiMode?.isStateNine != true) {
            mOnEditCompleteListener?.invoke(false)

        }
        // On leaving multi-window the split-screen allowance observer is registered again against
        // the current activity.
        if (!isInMultiWindowMode) {
            activity?.let {
                mSplitScreenHelper.reRegisterMultiWindowAllowanceObserver(it, lifecycleScope)
            }
        }
        // Search runs again so its results reflect the new layout.
        webSearchOperationController?.search()
    }

    fun onNativeAppLinkClick(href: String){
        activity?.let {
            if (href.contains("calendar/open-todo")) {
                if (TodoProviderHelper.isCalendarSupportTodo(it)) {
                    NoteLoggers.untitledLogger.log(Log.INFO, "WVNoteViewEditFragment","onNativeAppLinkClick: calendar supports todo.")
                    startCalendarTodoList(it)
                } else {
                    NoteLoggers.untitledLogger.log(Log.INFO, "WVNoteViewEditFragment","onNativeAppLinkClick: no calendar or calendar doesn't support todo.")
                    mDialogFactory.value.showDialog(38, null)
                }
                StatisticsUtils.setTodoListTryNowClick(MyApplication.getAppContext())
            }
        }
    }

    /*
     配置变化后 500 ms 内到达的 onNewPaintEditing 调用会被忽略
     */
    override fun onNewPaintEditing(paintInfoStr: String) {
        val currentTime = System.currentTimeMillis()
        // Calls that arrive within 500 ms of the last configuration change are dropped. A zero
        // timestamp means no change has been recorded, so nothing is filtered until one is.
        if (lastConfigurationChangeTime > 0 && (currentTime - lastConfigurationChangeTime) < 500) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onNewPaintEditing  timeSinceChange: ${(currentTime - lastConfigurationChangeTime)}ms")
            return
        }
        val paintInfo = deserializePaintInfo(paintInfoStr)
        paintInfo?.let {
            // A parsed payload without an attachId leaves the previously recorded id in place.
            if (it.attachId != null) {
                lastEditingAttachId = it.attachId
            }
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "crop_paint_tag onNewPaintEditing 触发: attachId=${paintInfo?.attachId}")
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "crop_paint_tag onNewPaintEditing 当前编辑attachId: ${editingPaintInfo?.attachId}")
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "crop_paint_tag onNewPaintEditing 是否重复加载: ${paintInfo?.attachId == editingPaintInfo?.attachId}")
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "crop_paint_tag onNewPaintEditing rect: ${paintInfo?.visibleRect}")
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onNewPaintEditing, paintInfo:${paintInfoStr}, clickPaintInfo:${clickPaintInfo?.attachId}")
        // 处理搜索状态下的新PaintEditing
        webSearchOperationController?.let { webSearchOperation ->
            if (webSearchOperation.isSearchMode()) {
                lifecycleScope.launch(Dispatchers.Main) {
                    handleNewPaintSearch(webSearchOperation)
                }
            }
        }
        // 记录最后的PaintEditing时间
        lastNewPaintEditingTime = if (paintInfo != null && paintInfo.attachId != clickPaintInfo?.attachId) {
            System.currentTimeMillis()
        } else {
            0L
        }
        // Attachments are matched by paintId, not attachId. A null paintInfo compares against
        // null, so it can still match an attachment whose id is null.
        val attachment = mViewModel.mRichData?.subAttachments?.firstOrNull { 
            it.attachmentId == paintInfo?.paintId 
        }
        // The previous clickPaintInfo is compared above before being replaced, so this assignment
        // must stay after that comparison.
        clickPaintInfo = paintInfo
        
        handlePaintEditingRequest(paintInfo, attachment)
    }

    override fun onNodeDeleted(name: String?, attachId: String?) {
        NoteLoggers.tSaveLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onNodeDeleted: name=$name, attachId=$attachId")
        lifecycleScope.launch {
            handleNodeDeleted(name.orEmpty(), attachId.orEmpty())
        }
    }

    override fun onNodeAdded(name: String?, attrs: String?) {
        NoteLoggers.tSaveLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onNodeAdded: name=$name, attrs=${attrs?.length}")
        // Node handling and toolbar refresh run as separate coroutines. Neither waits for the
        // other, so the toolbar state may be computed before handleNodeAdded finishes.
        lifecycleScope.launch {
            handleNodeAdded(this@WVNoteViewEditFragment, name.orEmpty(), attrs.orEmpty())
        }
        lifecycleScope.launch {
            updateToolBarMenuEnable()
            updateAddQuickBtnEnable()
        }
    }

    override fun onObserveRecordCardVisible(visible: Boolean, attachId: String) {
        val playingAttachment = audioPlayerHelper.getCurrentAudioAttachment()
        val dataItem = mViewModel.mRichData?.findItem(playingAttachment)

        // The top controller is updated only when the card belongs to the attachment currently
        // playing. It is shown when that card scrolls out of view.
        if (playingAttachment != null && dataItem?.attachment?.attachmentId == attachId) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "hit current audio attachment: $attachId")
            audioPlayerHelper.checkShowTopControllerView("onScrolled", true, !visible)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,
                "onOptionsItemSelected: ${item.title}")
        // Every item except a large-item click and pin switches the editor out of edit mode before
        // acting; pin keeps the current mode because it only changes metadata.
        if (!mUiHelper.isLargeItemClicked(item) && item.itemId != R.id.menu_top_note) {
            enterViewMode()
        }
        StatisticsUtils.setEventNoteDetailsMore(MyApplication.appContext)
        richTextFormatOptionMenuManager?.dismissMenu()
        when (item.itemId) {
            R.id.menu_delete_completely -> {
                // A count of -1 together with isAll false is the value both delete dialogs are
                // given here for the single open note.
                val dialogData = Bundle()
                dialogData.putInt("count", -1)
                dialogData.putBoolean("isAll", false)
                dialogData.putBoolean("isNotAllowSyncToCloud", isNotAllowSyncEncryptNoteToCloud())
                dialogData.putBoolean("isFromEditMode", false)
                mDialogFactory.value.showDialog(14, dialogData)
            }

            R.id.menu_delete_note -> {
                // The soft keyboard is hidden only in split or freeform windows, where it would
                // cover the confirm dialog.
                if (isInMultiWindowMode() || OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)) {
                    FocusInfoLogger.hideSoftInput(activity, activity?.window?.decorView)
                }
                val dialogData = Bundle()
                dialogData.putInt("count", -1)
                dialogData.putBoolean("isAll", false)
                dialogData.putBoolean("isNotAllowSyncToCloud", isNotAllowSyncEncryptNoteToCloud())
                mDialogFactory.value.showDialog(16, dialogData)
                StatisticsUtils.setEventNoteDetailsMoreDelete(MyApplication.appContext)
            }

            R.id.menu_recover -> {
                val dialogData = Bundle()
                dialogData.putInt("count", 1)
                dialogData.putBoolean("isAll", false)
                dialogData.putBoolean("isFromEditMode", false)
                mDialogFactory.value.showDialog(17, dialogData)
            }

            R.id.menu_move_folder -> {
                AudioPlayerManager.pausePlay(audioPlayViewModel.uuid, true)
                showChooseFolderDialog(false)
            }

            R.id.menu_skin -> {
                // Skins cannot be changed in split-screen or freeform windows, so a toast is shown
                // and the keyboard is hidden instead of opening the dialog.
                if (isInMultiWindowModeForQuickEdit()) {
                    Toast.makeText(context, R.string.skin_no_use_in_mutiwindow, Toast.LENGTH_SHORT).show()
                    FocusInfoLogger.hideSoftInput(activity, activity?.window?.decorView)
                } else if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)) {
                    Toast.makeText(context, R.string.skin_no_use_in_zoomwindow, Toast.LENGTH_SHORT).show()
                    FocusInfoLogger.hideSoftInput(activity, activity?.window?.decorView)
                } else {
                    showSkinDialog()
                }
            }

            R.id.menu_remind -> {
                FocusInfoLogger.hideSoftInput(activity, activity?.window?.decorView)
                showRemindDialog()
                StatisticsUtils.setEventNoteRemind()
            }

            R.id.menu_encrypt -> {
                handleEncrypt()
            }
            R.id.menu_add_widget -> {
                // A repeated tap within the filter window is swallowed and still reported as
                // handled, so the menu item never falls through to another handler.
                if (!MultiClickFilter.isEffectiveClick(item)) {
                    NoteLoggers.untitledLogger.error(TAG, "menu_add_widget multi click error !")
                    return true
                }
                // The later !! on mRichData relies on this early return; without note data there
                // is no guid to look up a widget for.
                if (mViewModel.mRichData == null){
                    return true
                }
                if (isInMultiWindowMode() || OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)) {
                    FocusInfoLogger.hideSoftInput(activity, activity?.window?.decorView)
                }
                val isNoteWidgetExist = WidgetUtils.hasExistNoteWidget(
                    MyApplication.appContext, mViewModel.mRichData!!.noteGuid
                )

                if (isNoteWidgetExist) {
                    ToastUtils2.showFragmentToastWithDuration(
                        this@WVNoteViewEditFragment,R.string.rich_note_widget_exist_toast,Toast.LENGTH_SHORT)
                    return true
                }
                // A note being created has no saved row yet, so it is saved first with the
                // add-widget flag; an existing note goes straight to the view model with action
                // code 3.
                if (mViewModel.mIsCreateNote) {
                    val activity = activity
                    if (null != activity) {
                        saveNoteAndDoodle(isAddWidget = true)
                    }
                } else {
                    mViewModel.addWidgetRichNoteWithAttachments(FragmentActionSupplier(this, 3) as () -> Unit)
                }
            }
            R.id.menu_setting -> {
                activity?.run {
                    // Settings open only if SettingsActivity is enabled; opening them also clears
                    // the menu red dot and its stored flag.
                    if (EnvirStateUtils.getComponentState(this, SettingsActivity::class.java)) {
                        mToolBar?.setRedDot(R.id.menu_setting, -1)
                        mRichEditor?.mToolbar?.onImeStateChanged(false)
                        FlexibleWindowUtils.startFlexibleSettingsActivity(OplusFlexibleWindowManagerProxy.getFlexibleActivityPositionRight(), this)
                        RedDotManager.hitRedDotWithSp(context, "red_dot_key_setting")
                        StatisticsUtils.setEventSettingOpenCount(this)
                    }
                }
            }

            R.id.menu_redo -> {
                OplusTrack.onCommon(
                    MyApplication.appContext,
                    "2001016",
                    "event_undo",
                    hashMapOf("undo_click_type" to 3.toString())
                )
                // The redo item reports type 3 and then an overlay redo event or type 4, while
                // undo reports only an overlay event or type 3, so the two items do not log the
                // same types.
                if (mViewModel.mCurrentUiMode.isOverlayMode) {
                    OplusTrackReporter.trackUndoEvent(MyApplication.appContext)
                } else {
                    OplusTrack.onCommon(
                        MyApplication.appContext,
                        "2001016",
                        "event_undo",
                        hashMapOf("undo_click_type" to 4.toString())
                    )
                }
                redoEvent()
            }

            R.id.menu_undo -> {
                if (mViewModel.mCurrentUiMode.isOverlayMode) {
                    OplusTrackReporter.trackRedoEvent(MyApplication.appContext)
                } else {
                    OplusTrack.onCommon(
                        MyApplication.appContext,
                        "2001016",
                        "event_undo",
                        hashMapOf("undo_click_type" to 3.toString())
                    )
                }
                undoEvent()
            }

            R.id.menu_content_search -> {
                popToolKit?.dismiss()
                mAdapter?.apply {
                    clearSearchText()
                }
                // Old matches are cleared before a new search so highlights from the earlier query
                // do not carry over.
                searchList.clear()
                // Scroll position and canvas state are requested with null callbacks here, so
                // their results are not read at this point.
                webViewContainer?.getScrollPosition(null)
                webViewContainer?.getCanvasState(null)
                removeForegroundColorSpan()
                mRichEditor?.mToolbar?.onImeStateChanged(false)
                val skinId = mViewModel.mRichData?.metadata?.skinId
                webSearchOperationController?.onSearchMenuClick(item, skinId)
                StatisticsUtils.setEventClickContentSearchMenu(MyApplication.appContext)
            }

            R.id.menu_send_note -> {
                FocusInfoLogger.hideSoftInput(activity, activity?.window?.decorView)
                // Sharing is guarded against repeated taps, but the share statistic is sent on
                // every tap.
                if (MultiClickFilter.isEffectiveClick(item))
                    doShare()
                StatisticsUtils.setEventNoteDetailsShare(MyApplication.appContext)
            }

            R.id.menu_top_note -> {
                // Pin state is toggled in the view model first so the toolbar, alarm time and save
                // below all see the new value.
                mViewModel.topped()
                updateToolBarMenu(
                    R.id.menu_top_note,
                )

                updateAlarmTime()
                saveNoteAndDoodle()

                // A topTime above 0 means the note is now pinned; a missing value counts as 0,
                // i.e. unpinned, and picks the unpin statistic.
                val topTime = mViewModel.mRichData?.metadata?.topTime ?: 0L
                if (topTime > 0) {
                    DataStatisticsHelper.noteUserOps(
                        TAG,
                        "01010204",
                        mViewModel.mRichData?.metadata
                    )
                    StatisticsUtils.setEventToppedDetails(MyApplication.appContext, 0)
                } else {
                    StatisticsUtils.setEventToppedDetails(MyApplication.appContext, 1)
                }
            }

            else -> {}
        }
        // Every item counts as handled, including ids not listed above.
        return true
    }

    override fun onPaintClick(paintId: String, paintSrc: String, imageId: String, imageSrc: String) {
        lifecycleScope.launch {
            // A note in the recycle bin cannot be edited, so the recover dialog is shown and kept
            // in mRecoverDialog instead of opening the drawing.
            if (isRecycledNote) {
                mRecoverDialog = mDialogFactory.value.showDialog(12, null)
                return@launch
            }
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "onPaintClick: paintId=$paintId, paintSrc=$paintSrc, imageId=$imageId, imageSrc:$imageSrc")
            val basePath = requireContext().filesDirAbsolutePath()
            // Paths in the page are relative to the app files dir, e.g. "a/b.png" under
            // "/data/files" becomes "/data/files/a/b.png".
            val realPaintPath: String = basePath + java.io.File.separator + paintSrc
            val realImgFilePath: String = basePath + java.io.File.separator + imageSrc
            var covAttachment: Attachment? = null
            // Each lookup runs only if its file exists on disk, so a record whose file is gone
            // counts as absent.
            if (java.io.File(realPaintPath).exists()) {
                covAttachment = mViewModel.mRichData?.findSubAttachment(imageId, 1)
            }
            var srcAttachment: Attachment? = null
            if (java.io.File(realImgFilePath).exists()) {
                srcAttachment = mViewModel.mRichData?.findAttachment(imageId, 0)
            }
            // Opening the paint editor needs both files and both attachments. With only the source
            // image it falls back to the image viewer, and with no source it shows a missing-file
            // toast.
            if (covAttachment == null || srcAttachment == null) {
                if (srcAttachment != null) {
                    val srcAttachmentPath = srcAttachment.absolutePath(requireContext())
                    showOriginalImage(srcAttachmentPath, true, imageSrc, imageId)
                } else {
                    ToastUtils2.showFragmentToastWithDuration(this@WVNoteViewEditFragment, R.string.file_missed, Toast.LENGTH_SHORT)
                }
            } else {
                if (isInMultiWindowMode()) {
                    ToastUtils2.showFragmentToastWithDuration(this@WVNoteViewEditFragment, R.string.tips_img_split_screen_not_allow, Toast.LENGTH_SHORT)
                } else {
                    doOpenPaint(srcAttachment, covAttachment)
                }
                // The event below is only reported when the plain image viewer or the missing-file
                // toast was shown; the paint branch returns before it.
                return@launch
            }
            OplusTrack.onCommon(
                requireContext().applicationContext,
                "2001027",
                "event_note_rich_text_image",
                null
            )
        }
    }

    /**
     * The tips tap does the same as tapping the drawing itself.
     */
    override fun onPaintTipsClick(paintId: String, paintSrc: String, imageId: String, imageSrc: String) {
        lifecycleScope.launch {
            onPaintClick(paintId, paintSrc, imageId, imageSrc)
        }
    }

    override fun onPause() {
        super.onPause()
        // While the kit panel is alive and the AIGC service is connected, menus and home-as-up are
        // disabled so they stay inert during pause.
        if (KitPanelStateManager.isKitPanelAlive().value == true && aigcTextHelper.isServiceConnected()) {
            NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "onPause: isKitPanelShowing true")
            webViewContainer?.setNightModeEnabled(null, true)
            setRichEditMenuEnableWhenAIGC(false)
            setDisplayHomeAsUpEnabled(false)
        }
        // Only the fragment whose hash matches the shared companion value keeps its IME state;
        // another fragment in two-pane mode is told the IME is hidden.
        if (twoPane && currentFragmentHash != hashCode()) {
            mRichEditor?.absToolbar?.onImeStateChanged(false)
        }
        isSpeechClick = false
        mBubbleTipManager.dismissTips()
        lifecycleScope.launch {
            wvCaptureScreenHelper.pauseCaptureWebView()
        }
        if (this.isShowCoverLoading) {
            this.runner?.dismiss()
        }
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "onPause twoPane=" + twoPane + ", paintChange= " + (this.mCoverDoodlePresenter?.isCoverPaintChanged) + " currentFragmentHash=" + currentFragmentHash)
        mPaintView?.disableEmergencySave()
        // Set after emergency save is disabled so later lifecycle code can tell a pause is in
        // progress.
        onPausing = true
        getActivity()?.let { activity ->
            val isSaveWithNode = this.mCoverDoodlePresenter?.isSaveWithNode ?: true
            if (twoPane) {
                val responsiveUIConfig = ResponsiveUIConfig.getDefault(activity)
                var status = if (responsiveUIConfig != null) responsiveUIConfig.uiStatus?.value else null
                val isUnFold = status == UIConfig.Status.UNFOLD
                NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "onPause isUnFold=" + isUnFold)
                // In two-pane mode the note is saved on pause only while unfolded and no external
                // action is in progress; a pending doodle jump consumes its one-shot flag instead
                // of saving.
                if (isUnFold && !this.externalHelper.isProcessing()) {
                    val coverDoodlePresenter = this.mCoverDoodlePresenter
                    if (coverDoodlePresenter != null && coverDoodlePresenter.jumpTwopaneWithDoodle) {
                        this.mCoverDoodlePresenter?.jumpTwopaneWithDoodle = false
                    } else if (!this.mViewModel.mIsFromQuickNoteViewAdd) {
                        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "onPause jumpToTwoPane=" + jumpToTwoPane)
                        saveNote(isSaveWithNode, jumpToTwoPane)
                    }
                }
            } else {
                // Single-pane pause always stores recycle data first, then saves unless an
                // external action is running or the note came from a quick-note add.
                putDataForRecycle()
                if (!externalHelper.isProcessing() && !this.mViewModel.mIsFromQuickNoteViewAdd) {
                    saveNote(isSaveWithNode)
                }
            }
            val mToolbar = mRichEditor?.mToolbar
            mToolbar?.dismissPanels()
        }
        // The two-pane jump flag applies to a single pause only and is cleared whether or not a
        // save ran.
        jumpToTwoPane = false
        // A pending tip callback is removed so it cannot fire after pause.
        val runnable = this.tipRunnable
        if (runnable != null) {
            this.mHandler.removeCallbacks(runnable)
        }
    }

    override fun onPerformFeedback(
        progress: Int,
        max: Int,
        min: Int,
        isDragging: Boolean
    ) : Unit{
        lifecycleScope.launch {
            performFeedback(progress, max, min, isDragging)
        }
    }

    fun onPlayDetailClicked(isShowMark: Boolean) : Unit{
        mPaintView?.setPreview(false)
        mViewModel.setPreviewStatus(true)
        // On version 37 and later, soft input is re-enabled only when the toolbar panel is not
        // showing, so an open panel is not covered by the keyboard.
        if (OplusBuildProxy.isVersionAtLeast37()) {
            val mToolbar = mRichEditor?.mToolbar
            if (mToolbar != null && !mToolbar.isPanelShowing()) {
                val oplusInputMethodManagerProxy = OplusInputMethodManagerProxy
                oplusInputMethodManagerProxy.setShowSoftInputEnabled(true)
            }
        }
        // Defaults to no error when there is no speech log info.
        val needShowError = mViewModel.sPeechLogInfo
            ?.needShowError() ?: false
        val folder = mViewModel.mRichData?.metadata?.folderGuid
        audioPlayerHelper.startDetailActivity(needShowError, folder, isShowMark)
    }

    override fun onRecordPlayClick(rect: String, isDetailVisible: Boolean, attachId: String) : Unit{
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "onRecordPlayClick isDetailVisible:$isDetailVisible,attachId:$attachId")
        val mRichData = mViewModel.mRichData
        val attachment = mRichData?.findSubAudioAttachment(attachId)
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "onRecordPlayClick attachment:$attachment")
        // Type 5 attachments take their lyric path from the note's lrc attachment, type 11 from
        // the ASR attachment; any other type, or a detached fragment, gives an empty path.
        val voiceLrcUri = if (attachment != null && attachment.type == 5) {
            val context = context
            if (context == null) ""
            else mViewModel.mRichData?.lrcAttachment?.absolutePath(context) ?: ""
        }
        else if (attachment != null && attachment.type == 11) {
            val context = context
            if (context == null) ""
            else attachment.getAsrAttachmentPath(context) ?: ""
        } else ""
        // Empty when the fragment has no context or no matching attachment is found.
        val voiceFileUri = context?.let {
            attachment?.absolutePath(it) ?: ""
        } ?: ""
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "voiceFileUri:$voiceFileUri,voiceLrcUri:$voiceLrcUri")
        lifecycleScope.launch {
            if (common.util.helper.note.MessageBuilder.shouldEnterViewMode(this@WVNoteViewEditFragment)) {
                enterViewMode()
            }
            // The attach id to file mapping is registered before playback starts so the player can
            // resolve it.
            AudioPlayerManager.setUriAttachIdMap(attachId, voiceFileUri)
            // An empty rect string maps to a zero rectangle rather than being parsed, since Gson
            // would not yield a usable NodeRect from it.
            val nodeRect = if (rect.length == 0) 
                NodeRect(0.0f, 0.0f, 0.0f, 0.0f)
            else Gson().fromJson(rect, NodeRect::class.java)
            // Converted with the screen density, so the rect values are density-independent units.
            val rect = nodeRect.convertNodeRect2Rect(UiHelper.getDensity())
            val mRichData2 = mViewModel.mRichData
            audioPlayerHelper.onPlayClicked(
                mRichData2,
                attachment,
                voiceFileUri,
                voiceLrcUri,
                rect,
                isDetailVisible
            )
            val context2 = context
            if (context2 != null) {
                // Lyric loading reads files, so it runs on the IO dispatcher after playback has
                // been started on the main thread.
                withContext(kotlinx.coroutines.Dispatchers.IO) {
                    loadVoiceLrcFile(context2, voiceFileUri)
                }
            }
        }
    }

    override fun onRecordStopTrackingTouch(progress: Int, picAttachId: String) : Unit{
        audioPlayerHelper.doAfterStopTrackingTouch(progress, picAttachId)
    }

    override fun onRequestDisallowInterceptTouchEvent(disallow: Boolean) {
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "onRequestDisallowInterceptTouchEvent:$disallow")
        // Applied on the lifecycle scope so the flag, the bounce layout and the WebView parent are
        // updated together on the main thread.
        lifecycleScope.launch {
            this@WVNoteViewEditFragment.disallowInterceptTouchEvent = disallow
            mRichEditor?.bounceView?.let { bounceLayout ->
                NoteLoggers.logger.log(3, "BounceLayout", "disallowInterceptTouchEvent, disallow:" + disallow)
                bounceLayout.disallowIntercept = disallow
            }
            mRichRecyclerView?.parent?.requestDisallowInterceptTouchEvent(disallow)
        }
    }

    @SuppressLint("NewApi")
    override fun onResume() {
        super.onResume()
        webViewContainer?.onResume()
        var isKitPanelAlive: Boolean = KitPanelStateManager.isKitPanelAlive.value ?: false
        // Reset on every resume: the panel counts as alive only if the AIGC service is connected
        // and the shared flag is exactly true, so a null flag is treated as false.
        if (!aigcTextHelper.isServiceConnected() || KitPanelStateManager.isKitPanelAlive.value == null || KitPanelStateManager.isKitPanelAlive.value == false) {
            isKitPanelAlive = false
        }
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "isKitPanelAlive: $this  ${aigcTextHelper.isServiceConnected()}  ${KitPanelStateManager.isKitPanelAlive.value}")
        // The UI is only restored when no panel is alive, the feature list is not the higher
        // version and no AIGC insert is in progress; otherwise toolbar, home-up and night mode
        // stay as the panel left them.
        if (!isKitPanelAlive && !isHigherFeatureListVersion && !aigcTextHelper.isAigcInserting()) {
            KitPanelStateManager.isKitPanelAlive.value = false
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onResume: isKitPanelShowing false")
            webViewContainer?.setNightModeEnabled(null, false)
            setRichEditMenuEnableWhenAIGC(true)
            setDisplayHomeAsUpEnabled(true)
        }
        // While an OCR flow wants the keyboard hidden, the soft-input mode is left alone;
        // otherwise the current UI mode is used, falling back to 1 when it has no value.
        if (mViewModel.needHideInputWhenOcr.value != true) {
            val flagSoftInput = mViewModel.mCurrentUiMode.value ?: 1
            flagSoftInputBefore = flagSoftInput
        }
        updateNavigationIcon()

        // Cleared before screen capture resumes, so capture code sees the fragment as active
        // again.
        onPausing = false
        wvCaptureScreenHelper.resumeCaptureWebView()
        mCoverDoodlePresenter?.also {
            it.setEnableEmergencySave(mViewModel.cacheImageFile().absolutePath, mViewModel.cacheDataFile().absolutePath)
        }
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "--onResume--")

        // A shared image URI's grant is revoked on the way back, through both granting paths, and
        // then dropped so it is revoked only once.
        showImageUri?.let { uri ->
            context?.also {
                NoteExternalCallPresenter.revokeUriPermission(it, uri)
                AiPaintManager.revokeUriPermission(it, uri)
            }
            showImageUri = null
        }
        //Dismiss menu on activity resumed
        NoteFloatingToolbarManager.findMenu(activity)?.dismissPopup()
        updateAddQuickBtnEnable()
        mRichRecyclerView?.post(WVNoteViewEditFragmentCleanupRunnable(1, this))

        if (isInMultiWindowMode()){
            postRunnableCheckShowTips(500L)
        }

        // Load DocExportModel
        docExportModelWrapper.loadExport()

        // Each "?: return" only leaves this runCatching block, not onResume, so a missing GUID or
        // entry skips the LRC replacement and the rest of onResume still runs. The entry is
        // removed after the replacement so it is applied once.
        runCatching {
            if (ThirdLogNoteManager.getInstance().lrcEditedMap.containsKey(mViewModel.mGUID ?: return)) {
                replaceLrcAttachment(ThirdLogNoteManager.getInstance().lrcEditedMap.get(mViewModel.mGUID ?: return)?: return)
                ThirdLogNoteManager.getInstance().lrcEditedMap.remove(mViewModel.mGUID ?: return)
            }
        }.exceptionOrNull()?.let { exception ->
            NoteLoggers.untitledLogger.errorWithThrowable(
                "WVNoteViewEditFragment",
                "--onResume lrcEditedMap catch message: ${exception.message} --",
                exception
            )
        }

        val mCacheMap = AudioPlayerManager.seekCacheMap
        // Only cache entries with both values above zero are restored; an entry such as (0, 5000)
        // is skipped.
        for ((key, pair) in mCacheMap) {
            if (pair.first > 0 && pair.second > 0) {
                setRecordCurrentTime(pair.first, pair.second, key)
            }
        }
        mHandler.postDelayed(WVNoteViewEditLaunchRunnable(this, 0), 800)
        val isFromSearch = sharedViewModel.isSearch.value == true
        // The system soft keyboard is suppressed while the toolbar is shown or the other check
        // holds, except when the note was opened from search.
        if((mRichEditor?.mToolbar?.showToolbar() == true || com.heytap.cloud.sdk.base.SdkUtils.isViewMode2(this)) && !isFromSearch) {
            OplusInputMethodManagerProxy.setShowSoftInputEnabled(false)
        }
        // The share sheet opens at most once per fragment instance: the flag is set after the
        // first share and the upload notification is cancelled at the same time. An empty or null
        // URL never triggers it.
        if (isShowH5share.not() && TextUtils.isEmpty(h5ShareUrlData?.url).not()) {
            h5ShareUrlData?.let { ShareUtil.shareUrl(activity, it.url.orEmpty(), it.title) }
            UploadNotificationHelper.cancelNotification()
            isShowH5share = true
        }
        forwardEventHelper?.onResume()
        mRichEditor?.mToolbar?.getToolbarView()?.onImeVisibleChanged(mViewModel.mCurrentUiMode.isEditMode)
    }

    /**
     * The keys written here are read back under the same names on restore, so renaming one loses
     * that state after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putFloat("offsetY", mRectScrollY)
        outState.putFloat("title_height", titleLineHeight)
        outState.putFloat("line_height", contentLineHeight)
        outState.putFloat("first_content_padding_top", firstContentPaddingTop)
        outState.putBoolean("flip_font", cssProperty?.isFlipFont ?: false)
        // Prefers the paint attachment being edited now and falls back to the last one edited, so
        // a rebuild during paint editing can reopen it.
        outState.putString("editing_paint_attach_id", this.editingPaintInfo?.attachId ?: this.lastEditingAttachId)
        super.onSaveInstanceState(outState)
        // Marked after super has saved state so the view model knows the next creation is a
        // configuration change.
        mViewModel.isTwoPageSkinConfigChange = true
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onSaveInstanceState lastDialog isShowing: ${mDialogFactory.value.lastDialog?.isShowing}  mDialogRebuilding: ${mDialogFactory.value.mDialogRebuilding}")
        // Handle dialog state
        val lastDialog = mDialogFactory.value.lastDialog
        // A dialog that is showing or already rebuilding must survive recreation, so its type and
        // extra go to the view model. Otherwise the stored dialog state is cleared so a stale
        // dialog is not recreated.
        if (lastDialog?.isShowing == true || mDialogFactory.value.mDialogRebuilding) {
            outState.putBoolean("dialog_rebuild_tag", true)
            mViewModel.dialogType = mDialogFactory.value.dialogType
            mViewModel.dialogExtra = mDialogFactory.value.dialogExtra
        } else {
            mViewModel.isCreateDialog = false
            mViewModel.dialogType = 0
            mViewModel.dialogExtra = null
        }
        // Handle AIGC state
        val aigcFragment = activity?.supportFragmentManager?.findFragmentByTag("aigc bottom dialog")
        // The AIGC sheet is found by its fragment tag; if it is present, its origin is saved too
        // so it can reopen the same way.
        if (aigcFragment != null) {
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onSaveInstanceState findFragmentByTag $aigcFragment")
            outState.putBoolean("aigc_dialog_show", true)
            outState.putBoolean("aigc_last_from_toolbar", lastAigcFromToolbar)
        }
        // Handle speech dialog state
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onSaveInstanceState isShowSpeechDialog = $isShowSpeechDialog")
        // Pending record data is kept only while the speech panel is showing; otherwise the record
        // index and attachments held for it are cleared.
        if (isShowSpeechDialog) {
            speechPanelFragment?.saveRecordData()
        } else {
            mViewModel.insertRecordIndex = null
            mViewModel.voicePictureAttachmentForExcRecord = null
            mViewModel.voiceAttachmentForExcRecord = null
        }
    }

    override fun onScheduleAddClick(attrId: String?) {
        lifecycleScope.launch {
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "add schedule")
            // Any parse or calendar failure is logged and swallowed, so a bad card JSON does not
            // crash the coroutine.
            runCatching {
                var cardSchedule: CardSchedule? = null
                // Type 8 is looked up under attrId. The card comes from the attachment's own extra
                // first, then from the last matching schedule in the combined-card JSON.
                mViewModel.mRichData?.findSubAttachment(attrId.orEmpty(), 8)?.also { attachment ->
                    cardSchedule = attachment.extra?.getCardDataObject(CardSchedule::class.java)
                    if (cardSchedule == null) {
                        cardSchedule = mViewModel.mRichData?.speechLogInfo?.combinedCard?.let { combinedCardJson ->
                            val combinedCard = Gson().fromJson<CombinedCard>(combinedCardJson, CombinedCard::class.java)
                            combinedCard?.cardSchedules?.lastOrNull { it.attId == attachment.attachmentId }
                        }
                    }
                    cardSchedule?.apply {
                        CombinedCardHelper.saveToCalendar(this, context)
                    }
                }
            }.exceptionOrNull()?.let { exception ->
                NoteLoggers.untitledLogger.log(
                    3,
                    "WVNoteViewEditFragment",
                    "schedule_add exception ${exception.message}"
                )
            }
        }
    }

    override fun onSelection(selection: String) {
        lifecycleScope.launch {
            handleSelection(selection)
        }
    }

    override fun onShowLimitToastOnImgTextPaste(
        pastType: Int,
        attachmentExceeds: Boolean,
        isTextTruncated: Boolean
    ) {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onShowLimitToastOnImgTextPaste: $pastType,attachmentExceeds=$attachmentExceeds,isTextTruncated=$isTextTruncated")
        lifecycleScope.launch {
            handleLimitToastOnImgTextPaste(pastType, attachmentExceeds, isTextTruncated)
        }
    }

    override fun onShowPictureGuideTips(rect: String, attachId: String) {
        lifecycleScope.launch {
            handlePictureGuideTips(rect, attachId)
        }
    }

    override fun onShowReachTextLimitToast() {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onShowReachTextLimitToast: ")
        lifecycleScope.launch {
            RichUiHelper.showToast(context?.applicationContext, R.string.rich_note_reach_folder_name_lenth_limit)
        }
    }

    override fun onShowTableSelectMenu(x: Float, y: Float, menuInfo: String) {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onShowTableSelectMenu: $x-$y, $menuInfo")
        // Without a menu or a WebView there is nothing to anchor to, so the request is dropped.
        // Density is read before the coroutine so the coordinates convert against the current
        // screen.
        val menu = tableOptionMenu?:return
        val result = mRichRecyclerView?:return
        val density = UiHelper.getDensity()
        lifecycleScope.launch {
            showTableSelectMenu(menuInfo, menu, result, x, density, y)
        }
    }

    override fun onSkinScaleChanged(scale: Float) {
        NoteLoggers.untitledLogger.d(TAG, "paint_tag WVNoteViewEditFragment onSkinScaleChanged: old=$skinScale, new=$scale")
        // The new scale is kept before the background zoom is updated so later redraws use the
        // same value.
        skinScale = scale
        // 同步缩放比例到 PaintView 的背景绘制
        mPaintView?.paintEditBgDrawHelper?.second?.zoom = scale
        NoteLoggers.untitledLogger.d(TAG, "paint_tag WVNoteViewEditFragment 皮肤缩放更新完成: skinScale=${this.skinScale}")
        skinWindow?.hideSkinWindow()

        // The layout switch and the width request run in a coroutine tied to this fragment's
        // lifecycle and stop with it.
        lifecycleScope.launch {
            skinWindow?.switchLayoutType(isPadWith)
            // 重新获取内容块宽度
            newPaintPresenter?.getBlockContentWidth(
                webViewContainer,
                WVNoteViewEditFragmentValueFunction(0, this@WVNoteViewEditFragment) as (Float) -> Unit
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Lets other code tell which fragment instance is showing.
        currentFragmentHash = this.hashCode()
        NoteLoggers.untitledLogger.d(TAG, "--onStart--${this.hashCode()}")
        currentFragmentHash = this.hashCode()

        forwardEventHelper?.onStart()

        // When the editor asks to keep its panel, the fragment stays in its current mode and
        // toolbar mode on return.
        if (mRichEditor?.shouldKeepPanel() != true) {
            if (mViewModel.mCurrentUiMode.isEditMode) {
                //如果不是九宫格工具模式，则进入查看模式
                if (mRichEditor?.mToolbar?.toolbarView3?.toolbarUiMode?.isStateNine != true) {
                    enterViewMode()
                }
            }

            if (mRichEditor?.mToolbar?.getCurrentMode() == 7) {
                mRichEditor?.mToolbar?.onModeChanged(1)
            }
        }
        mRichEditor?.mToolbar?.started = true
        mRichEditor?.changePanelStopState(0);
        mPaintView?.post(WVFragmentTaskRunnable(1, this))
        activity?.let {
            mSplitScreenHelper.onStart(it, lifecycleScope)
        } ?: NoteLoggers.untitledLogger.d(TAG, "not attached to an activity")


        // Registered on every start and removed again in onStop.
        registerBaiduInputShareLocalReceiver()
        mUiHelper.registerScreenshotReceiver(context, toolkitScreenshotReceiver ?: LocalReceiver().also { toolkitScreenshotReceiver = it })
        hideQuickInputMenu()
    }

    override fun onStop() {
        super.onStop()
        aikitSelectionInfo = null; NoteLoggers.untitledLogger.d(TAG, "--onStop--")
        if (isClickAudioToDetail) {
            audioPlayViewModel.setKeepPlayingAudio(true)
        }
        if (twoPane && mRichEditor?.mToolbar?.uiMode?.isStateNine == true) {
            webViewContainer?.getCanvasState(null)
        }
        mRichEditor?.mToolbar?.started = false
        /* 统一关闭工具面板的颜色选择弹窗 */
        richTextToolPanel?.let { panel ->
            panel.colorPickerWindowSecondary?.let { window ->
                if (window.isShowing) window.dismiss()
            }
            panel.colorPickerWindow?.let { window ->
                if (window.isShowing) window.dismiss()
            }
        }
        // The preview state is kept in the view model before preview may be turned off below, so
        // it can be restored later.
        mViewModel.previewStatus = mPaintView?.previewStatus == true
        if (sharedViewModel.currentTabIndex.value != 1) {
            mPaintView?.setPreview(false)
        }
        // 清除进入其他界面的标志位
        isClickAudioToDetail = false
        isSpeechClick = false
        // Shown at most once per flag setting, and only when there is content that was saved.
        if (mIsShowVioceToast && !mViewModel.mRichData.isEmpty()) {
            mIsShowVioceToast = false
            ToastUtils2.showFragmentToastWithDuration(
                this,
                R.string.speech_interrupted_save_data_toast,
                Toast.LENGTH_SHORT
            )
        }
        // 离开当前页面移除禁止黑屏标志
        SplitScreenWatcher.removeNoteCheckScreenOn(requireContext(), hashCode().toString())
        mSplitScreenHelper.onStop(requireActivity(), lifecycleScope)
        if (popToolKit?.isShowing() == true) {
            // Stored in the companion object so it outlives this fragment instance; it is only
            // taken while the toolkit popup is showing.
            mCurrentPaint = mPaintView?.currentPaint
        }
        // The cursor stays visible while the speech dialog is open or focus must be kept, so input
        // can continue after returning.
        if (!isShowSpeechDialog && !needKeepFocusAtStop()) {
            mAdapter?.clearCursorVisible()
        }
        // While permissions are being checked, onStop is skipped for the panel so it is not marked
        // as stopped.
        if (!isCheckingPermissions) {
            mRichEditor?.changePanelStopState(1);
        }

        // Unregistered here to pair with the registrations in onStart, so receivers are only
        // active between start and stop.
        unRegisterBaiduInputShareLocalReceiver()
        mUiHelper.unregisterScreenshotReceiver(context, toolkitScreenshotReceiver)
    }

    /**
     * summary ui: Cancel
     */
    override fun onSummaryCancelClick() {
        summaryController?.getSummaryStateUiHelper()?.cancelSummary(false)
        StatisticsUtils.setEventGenerateCompleted(MyApplication.appContext)
    }

    /**
     * summary ui: Retry
     */
    override fun onSummaryRetryClick() {
        if (RetryCounter.hasAvailableCount()) {
            //重新生成摘要流程
            summaryController?.setStreamEndAndReloadNote(false)
            summaryController?.getSummaryStateUiHelper()?.retry(
                mViewModel.mRichData?.noteGuid, false
            )
        } else {
            // The toast is launched on the lifecycle scope, so it is dropped if the fragment is
            // gone.
            lifecycleScope.launch {
                context?.let {
                    ToastUtils2.showToastWithRes(it, 0, R.string.summary_generate_limit)
                }
            }
        }
        // The count is read again after a retry may have used one, so statistics get the value
        // after the click.
        eventStatisticsOnRetryClick(RetryCounter.hasAvailableCount())
        StatisticsUtils.setEventGenerateAgain(MyApplication.appContext)
    }

    fun onSummaryServiceUnbind() {
        mViewModel.mRichData?.let {
            // Without a note guid there is nothing to unbind, so it returns with no work.
            val noteGuid = it.noteGuid ?: return
            // The unbind work runs on the IO dispatcher so it does not block the main thread.
            lifecycleScope.launch (Dispatchers.IO) {
                onSummaryServiceUnbindRetry(noteGuid)
            }
        }

    }

    /**
     * summary ui: Stop
     */
    override fun onSummaryStopClick() {
        // 重新生成次数已用完，展示重新生成次数已用完Dialog
        if (RetryCounter.isLastCount()) {
            // On the last count a dialog is shown instead of stopping the stream.
            lifecycleScope.launch {
                mDialogFactory.value.showDialog(28, null)
            }
        } else {
            summaryController?.also {
                // Stopping is only requested while a summary is still streaming.
                if (it.isSummaryStreaming()) {
                    //取消摘要流程
                    it.getSummaryStateUiHelper()?.stopSummary()
                }
            }
        }
        StatisticsUtils.setEventSummaryStopClick()
    }

    override fun onTableCellContentOverflow() {
        // Posted through the lifecycle scope so the toast is shown on the main thread and only
        // while the fragment is alive.
        lifecycleScope.launch {
            NoteLoggers.untitledLogger.d(TAG, "onCellContentOverflow")
            RichUiHelper.showToast(context?.applicationContext, R.string.table_limit_word_count)
        }
    }

    /**
     * Called when a table color is activated or deactivated. On pads the color panel data is loaded
     * first if it is still empty, then the state is passed to both table tool panels.
     *
     * @param enable True if the color is active, false when it is inactive
     * @param colorType The type of the color that changed
     */
    override fun onTableColorActive(enable: Boolean, colorType: String) {
        // The work runs on lifecycleScope so it is cancelled with the fragment. It returns early
        // when the fragment is no longer attached to a context.
        lifecycleScope.launch {
            val context = context ?: return@launch

            if (isDevicePad) {

                val padContext = getContext()
                // On pads the color items are filled lazily on the first activation, so both
                // panels below receive a populated list.
                if (padContext != null && tableColorToolPanelViewModel.colorItems.isEmpty()) {
                    tableColorToolPanelViewModel.initColorItems(padContext)
                }
            }

            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onTableColorActive colorType:$colorType, enable:$enable")
            tableToolPanelViewModel.activateTextColor(context, colorType, enable)
            tableColorToolPanelViewModel.activateTextColor(context, colorType, enable)
        }
    }

    /**
     * Called when the number of table columns exceeds the maximum limit.
     */
    override fun onTableColumnsOverLimit() {
        lifecycleScope.launch {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onTableColumnsOverLimit")
            // Using the application context lets the toast be shown without holding on to the
            // fragment's context.
            RichUiHelper.showToast(context?.applicationContext, R.string.table_limit_column_size)
        }
    }

    /**
     * Called when the number of table rows exceeds the maximum limit.
     */
    override fun onTableRowsOverLimit() {
        lifecycleScope.launch {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onTableRowsOverLimit")
            RichUiHelper.showToast(context?.applicationContext, R.string.table_limit_row_size)
        }
    }

    /**
     * Called when the total number of tables exceeds the maximum limit.
     */
    override fun onTablesOverLimit() {
        lifecycleScope.launch {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onTablesOverLimit")
            // The limit shown in the message is fixed at 50. It selects both the plural form and
            // the number displayed.
            val maxTables = 50
            val message = context?.resources?.getQuantityString(R.plurals.table_limit_reached, maxTables, maxTables)
            ToastUtils2.showBaseFragmentToast(this@WVNoteViewEditFragment, message)
        }
    }

    /**
     * Maps the editor's to-do click state to a report code: "true" reports 0, "false" reports 1,
     * and any other value reports nothing. Leaving edit mode comes first in either case.
     */
    override fun onTaskClick(clicked: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onTaskClick: clicked = $clicked")
        lifecycleScope.launch {
            if (isEditMode(this@WVNoteViewEditFragment)) enterViewMode()
            if (clicked == "true") {
                // requireContext throws if the fragment has been detached by the time this
                // coroutine runs.
                TodoStatusReporter.reportTodoStatus(requireContext(), 0)
            } else if ("false" == clicked) {
                TodoStatusReporter.reportTodoStatus(requireContext(), 1)
            }
        }
    }

    override fun onTextAlignActive(enable: Boolean, align: String) {
        lifecycleScope.launch {
            onTextAlignActive(enable, align)
        }
    }

    fun onTextChange() {
        webSearchOperationController?.refreshSearchOnContentChanged()
        var isDoingSummary = checkIsDoingSummary()
        // The character count and word count are not updated while a summary is running, so they
        // keep their previous values.
        if (!isDoingSummary) {
            if (mNoteTimeLinearLayout != null) {
                mNoteTimeLinearLayout!!.updateCharacters(textLength)
            }
            updateWordCountView(textLength)
        }
        updateToolBarMenuEnable()
        updateBackBtn()
        // hasContent is recomputed here before the quick-save check below, which reads it.
        hasContent = editorHasContent()
        // True only when a summary controller exists and neither streams nor generates a command card
        val isSummaryIdle = summaryController?.isSummaryStreaming == false &&
                                summaryController?.isCommandCardGenerating == false
        val shouldShare = hasTextOrAttachment() && isSummaryIdle &&
                                !isSummaryNoteCompleted() &&
                                RichDataHelper.getContentType(mViewModel.mRichData) != 0
        mShareBtn?.isEnabled = shouldShare
        menuBuildNewNoteIcon?.isEnabled = checkBuildNewNoteIconIsEnable()
        // Quick save stays disabled while the speech dialog is showing, even when the editor has
        // content.
        var shouldEnableQuickSave = hasContent && !isShowSpeechDialog
        // The toolbar is refreshed only when the menu item is missing or its enabled state would
        // actually change. This avoids a redraw on every keystroke.
        if (mAddQuickNote == null ||
                mAddQuickNote?.isEnabled != shouldEnableQuickSave) {
            mAddQuickNote?.isEnabled = hasContent && !isShowSpeechDialog
            updateQuickToolbar()
        }
        summaryController?.onTextChange()
        // The overflow button is disabled during voice input, during summary work or after a
        // completed summary, in split screen when that is flagged, and when
        // isHigherFeatureListVersion is set.
        var canMoreButtonEnable = !mViewModel.isVoiceInput &&
                                isSummaryIdle &&
                                !isSummaryNoteCompleted() &&
                                !mSplitScreenHelper.mDisableWhenSplitScreen &&
                                !isHigherFeatureListVersion
        setEnableForOverFlowButton(canMoreButtonEnable)
    }

    /**
     * Called when a text block in the editor is clicked; delegates to doTextClick().
     *
     * @param pos Position identifier of the clicked text
     * @param fromEditor Identifier of the source of the click event
     */
    override fun onTextClick(pos: String, fromEditor: Int) {
        doTextClick(pos, fromEditor)
    }

    /**
     * Called when the user clicks outside the editor.
     *
     * Marks the editor as clicked, forwards a text click with the default arguments
     * and posts a delayed action on the web view.
     */
    fun onTextClickOfOutSide() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onTextClickOfOutSide")
        // isClickEditor stays true for REFRESH_TIME (300 ms) after an outside click and is then
        // reset. If mRichRecyclerView is null, the reset is never posted and the flag stays true.
        isClickEditor = true
        onTextClick()
        mRichRecyclerView?.postDelayed({ isClickEditor = false }, REFRESH_TIME)
    }

    override fun onTextDragEnd() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onTextDragEnd: currentDragType=${mAttachmentDragAndDropHelper?.currentDragType}")
        // Cancels a text drag start that is still pending, so a drag that ends early does not
        // begin afterwards.
        mAttachmentDragAndDropHelper?.cancelPendingTextDragStart()
    }

    override fun onTextDragStart() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,
            "onTextDragStart: zoomWindow=${mRichEditor?.isZoomWindow}, recyclerHasFocus=${mRichRecyclerView?.hasFocus()}")
        lifecycleScope.launch {
            mAttachmentDragAndDropHelper?.startDragText()
        }
    }

    override fun onTextInput(text: String) {}

    /**
     * Called when the TipTap editor has been mounted.
     */
    override fun onTipTapMounted() {
        lifecycleScope.launch {
            webViewContainer?.onTipTapMounted()
        }
    }

    override fun onTitleChange(title: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onTitleChange: titleLength = ${title.length}")
        lifecycleScope.launch {
            mViewModel.titleStr = title
        }
    }

    override fun onTitleFocus(focus: Boolean) {
        // Repeated callbacks with the same focus value are dropped. isTitleFocus starts as null,
        // so the first call always gets through, whether focus is true or false.
        if (isTitleFocus == focus) {
            return
        }
        isTitleFocus = focus
        lifecycleScope.launch {
            onTitleFocus(focus)
        }
    }

    override fun onTitleHeightChange(height: Int) {
        // The height from the web page is multiplied by the screen density, so 20 at density 3.0
        // posts 60.0. postValueSafe is used, so this can be called off the main thread.
        mViewModel.titleLineHeight.postValueSafe(UiHelper.getDensity() * height)
    }

    override fun onTitleJsonUpdate(json: String) {
        mViewModel.tiptapTitleJson = json
    }

    override fun onVideoClick(src: String?, duration: String?, fileName: String?) {
        var filePath = src.orEmpty()
        // The path is relative to the app files directory. A missing file is logged and dropped
        // here so nothing is launched for it.
        if (filePath.isEmpty() || !pathExists(filePath)) {
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onVideoClick failed path is null or File not exit")
            return
        }
        lifecycleScope.launch {
            // Edit mode is left before the system player opens, so the note comes back in view
            // mode.
            if (common.support.helper.mode.MessageBuilder.isEditMode(this@WVNoteViewEditFragment)) {
                enterViewMode()
            }
            // The join runs only after the existence check, which used the relative form. The
            // player needs the absolute path under filesDir.
            filePath = common.support.helper.PathJoiner.join(context?.filesDirAbsolutePath(), filePath)
            val videoUri = UiHelper.playVideoBySystem(
                activity, filePath, fileName,
                duration, R.string.app_name
            )
            videoUri?.let {
                ExternalFileStatisticUtils.onFileViewed(it, true, duration.orEmpty())
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "--onViewCreated-- $this")
        isDealCoverPaint = false

        richTextToolPanelViewModel.updateUnfoldState(mUnFoldState)
        activity?.run {
            mRichEditor?.mToolbar?.let {
                val state = ToolbarState(
                    4,
                    ToolbarShowHelper.shouldShowTopToolbar(this, twoPane, getWebFragmentWidth()), null
                )
                it.updateSpecialState(state)
            }
        }

        initiateWindowInsets()

        initDialog()


        initObserver()

        mToolBar?.addOnLayoutChangeListener(mToolbarAndCompleteBtnLayoutListener)

        // 首次打开时初始化默认画笔属性
        if (isFirstOpen) {
            // On a recreated fragment the defaults are not applied, so the current brush settings
            // are kept. The flag is still cleared, so later opens skip this too.
            if (savedInstanceState == null) {
                ToolKitHelper.setDefaultPaintAttrs(MyApplication.getAppContext())
            }
            isFirstOpen = false
        }
        mRichEditor?.multiWindow = isInMultiWindowMode()
        mRichEditor?.isMultiWindowWhenQuickEdit = isInMultiWindowModeForQuickEdit()
        mRichEditor?.isRecordEnable = !mViewModel.recordDisable

        // Runs 100 ms after creation, once the editor has had a layout pass.
        mRichEditor?.postDelayed(WVNoteViewEditFragmentLayoutRunnable(1, this), 100)

        mViewModel.mCurrentUiMode.uiModeCallback = { newMode, oldMode, isInit ->
            if (newMode != UiMode.ViewMode) {
                mRichEditor?.postDelayed({ exitViewMode() }, 50)
            }
        }
        // New notes stay in their initial mode. Existing notes open in view mode unless uiCallBack
        // is set.
        if (!uiCallBack && !mViewModel.mIsCreateNote) {
            mViewModel.mCurrentUiMode.enterViewMode()
        }

        val context: Context? = getContext()
        if (context != null) {
            val resources = context.resources
            if (resources != null) {
                val displayMetrics = resources.displayMetrics
                if (displayMetrics != null) {
                    // If context, resources or metrics are missing, the previous mScaleDensity is
                    // kept.
                    mScaleDensity = displayMetrics.scaledDensity
                }
            }
        }

        sharedViewModel.viewPagerScrollStateIdle.observe(viewLifecycleOwner, FunctionObserver(WVNoteViewEditToggleFunction(2, this)))

        sharedViewModel.currentTabIndex.observe(viewLifecycleOwner, FunctionObserver(WVNoteViewEditFragmentStringFunction(0, this)))

        mRichEditor?.backGroundHeightChangeListener = TextSelectionCallback(this, 1) as (LinearLayout) -> Unit
        initiateFolderViews()
        initiateRecyclerView()
        mViewModel.mCurrentUiMode.sharedViewModel = sharedViewModel
        initNoteChangedObserver()
        initExport()
        mCoverDoodlePresenter?.skinOffsetChangeListener = WVNoteViewEditTextFunction(this, 1) as (Float) -> Unit
        mMaskScreen?.setScrollChild(mRichRecyclerView, mCoverDoodlePresenter)

        // Recycled notes get no search animator.
        if (!isRecycledNote) {
            initSearchAnimator()
        }
        initCoverUndoManager()
        mPaintView?.enableVibration()
        initCoverDoodle()
        // 添加画笔绘制监听
        mPaintView?.setOnGlobalListener(WVFragmentSelectorFunction(1, this) as () -> Unit)
        changePaintButtonLightOS(null)

        mRichEditor?.mToolbar?.actionListener = WVNoteViewEditFragmentFlagFunction(0, this)

        checkShowDialog(savedInstanceState)
        lifecycleScope.launch {
            touchShareManager.apply {
                val logger = NoteLoggers.untitledLogger
                common.support.helper.log.LogHelper.logBoolean(
                    "isSupportTouchShare result: ",
                    ShareHolder.share?.isTapShareAvailable() ?: false,
                    logger, 4, "TouchShareManager"
                )
                // The availability check is repeated before dataProvider is assigned. The provider
                // is set only while touch share is still available, and never for recycled notes.
                val isSupport = ShareHolder.share?.isTapShareAvailable() == true
                if (isSupport) {
                    if (isRecycledNote.not()) {
                        logger.log(3, "WVNoteViewEditFragment", "touchShare is available!")
                        // The manager is registered as a lifecycle observer only in the supported,
                        // non-recycled case.
                        this@WVNoteViewEditFragment.lifecycle.addObserver(this)

                        val shareCallback = this@WVNoteViewEditFragment.callback
                        apply {
                            val isSupport = ShareHolder.share?.isTapShareAvailable() == true
                            if (isSupport) {
                                dataProvider = shareCallback
                            } else {
                                logger.log(5, "TouchShareManager", "startMonitor, touchShare is not available! ")
                            }
                        }
                    }
                }
            }
        }
        CoroutineScope(Dispatchers.Main).launch {
            mViewModel.exeGetHtmlIng.collect(HtmlExportCollector(this@WVNoteViewEditFragment))
        }
        webViewContainer?.setDispatchTouchListener(webViewDispatchTouchEventListener)

        view.post(FragmentActionRunnable2(1, this))
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            mRectScrollY = savedInstanceState.getFloat("offsetY")
            titleLineHeight = savedInstanceState.getFloat("title_height")
            contentLineHeight = savedInstanceState.getFloat("line_height")
            firstContentPaddingTop = savedInstanceState.getFloat("first_content_padding_top")

            // The restored metrics are pushed back into SkinFloatStore so the skin float layout
            // uses the same heights as before recreation.
            SkinFloatStore.setMargin(this, titleLineHeight)
            SkinFloatStore.setSpacing(this, contentLineHeight)
            SkinFloatStore.setPadding(this, firstContentPaddingTop)
            val attachId = savedInstanceState.getString("editing_paint_attach_id")
            // A null or empty id leaves lastEditingAttachId unchanged.
            if (!attachId.isNullOrEmpty()) {
                lastEditingAttachId = attachId
                androidx.core.view.h.b(
                    "onViewStateRestored: restored lastEditingAttachId=", attachId,
                    NoteLoggers.untitledLogger, 3, "WVNoteViewEditFragment"
                )
            }
        }
    }

    /**
     * WebView 中的音频组件挂载完成。更新对应的录音卡片。
     */
    override fun onWebAudioComponentLoaded(attachId: String) {
        androidx.core.view.h.b(
            "onWebAudioComponentLoaded# attachId=", attachId,
            NoteLoggers.untitledLogger, 3, "WVNoteViewEditFragment"
        )
        updateWebRecordCardBySeek(attachId)
    }

    override fun pastedUnsupportedDataInTable() {
        // The toast is posted through lifecycleScope, so it runs on the main thread and is dropped
        // once the fragment is destroyed.
        lifecycleScope.launch {
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "pastedUnsupportedDataInTable")
            RichUiHelper.showToast(context?.applicationContext, R.string.table_limit_input_type)
        }
    }

    /**
     * 检查笔记中对应资源文件是否存在。
     */
    override fun pathExists(path: String): Boolean {
        val filesDirPath = getContext()?.filesDirAbsolutePath()
        // This is plain concatenation with no separator added, so path must already begin where
        // filesDir ends. With no context the result is false.
        val fullPath = filesDirPath?.plus(path)
        val exist = fullPath?.let { FileUtil.isFileExist(it) } ?: false
        NoteLoggers.untitledLogger.log(
            3, "WVNoteViewEditFragment",
            androidx.appcompat.app.d.b("pathExists: path=", path, ", exist=", exist)
        )
        return exist
    }

    /**
     * 在主线程触发 WebView 容器的震动
     */
    override fun performVibrate() {
        // The vibration is moved onto the main thread through lifecycleScope, and is skipped if
        // the fragment's lifecycle has ended.
        lifecycleScope.launch {
            this@WVNoteViewEditFragment.webViewContainer?.performVibrate()
        }
    }

    fun postRichEditorViewHide(isNoteTab: Boolean) {
        common.support.helper.log.LogHelper.logBoolean("postBlockViewHide isNoteTab : ", isNoteTab, NoteLoggers.untitledLogger, 3, "WVNoteViewEditFragment")
        mRichEditor?.mToolbar?.onViewHide(isNoteTab)
    }

    fun postRunnableCheckShowTips(delayMillis: Long) {
        NoteLoggers.untitledLogger.log(
            3, "WVNoteViewEditFragment",
            androidx.constraintlayout.core.widgets.analyzer.b.b("postRunnableCheckShowTips: delayMillis = ", delayMillis)
        )
        // The runnable is only rescheduled, never created. Removing it first keeps a single
        // pending post, and when tipRunnable is null nothing happens.
        tipRunnable?.let {
            mHandler.removeCallbacks(it)
            mHandler.postDelayed(it, delayMillis)
        }
    }

    open fun putDataForRecycle() {}

    open fun quickAddUrlHeight(): Int = 0

    fun reNewRichData(data: RichNoteWithAttachments, reNewRichNote: Boolean) {
        lifecycleScope.launch {
            NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "reNewRichData: ${mViewModel.mRichData?.metadata?.rawText}")
            // Order matters: the converted data is published to the live value first, then both
            // originals are reset so the new content becomes the unmodified baseline.
            mViewModel.mRichData = RichNoteRepository.convert(data)
            reNewRichNoteLive(mViewModel.mRichData, reNewRichNote)
            mViewModel.resetOriginalRichNote()
            mViewModel.resetOriginalRichData()
            // While painting on the open screen, the content-changed notification is suppressed.
            if (!isCoverPaint)
                notifyContentChanged(data.richNote, true)
        }
    }

    fun reNewRichNoteLive(data: RichData?, reNewRichNote: Boolean) {
        // When false, the live value is left untouched; a null data is also ignored rather than
        // posted.
        if (!reNewRichNote) {
            return
        }
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "reNewRichDataST ${data?.noteGuid}")
        data?.let {
            mViewModel.mRichNoteLive.value = it
        }
    }

    override fun redoAvailable(available: Boolean) {
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "redoAvailable: $available")
        // The callback may arrive off the main thread, so menu and button state is updated inside
        // lifecycleScope, which is dropped once the fragment is destroyed.
        lifecycleScope.launch {
            webUndoManager?.setCanRedo(available)
            changeReUndoEnableState()
            changeReUndoDarkMode()
            updateReUndoVisibleAndEnable()
        }
    }

    fun redoEvent() {
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "redoEvent")
        // Redo runs only if the web undo stack can redo and, when a paint presenter exists, that
        // presenter can redo too. Without a presenter, the web stack alone decides.
        if (webUndoManager?.canRedo() == true && (newPaintPresenter  == null ||  newPaintPresenter?.canRedo() == true)) {
               webUndoManager?.redo()
        }
    }

    fun refreshAllData(notFinish: Boolean) {
        try {
            // A fragment not attached to an activity cannot call requireActivity, so the refresh
            // stops here. Any other failure, including a null mGUID, is logged and swallowed.
            if (!isAdded) return
            mViewModel.resolveGuidIfNeeded(
                requireActivity(), mViewModel.mGUID!!,
                notFinish = notFinish
            )
            val richData = mViewModel.mRichData
            // Adapter, skin, time and word count refresh only when rich data exists; the cover
            // doodle, menus, alarm and encryption UI refresh either way.
            if (richData != null) {
                mAdapter?.mRichData = richData
                mAdapter?.notifyDataSetChanged()
                mViewModel.changeSkin(richData.metadata.skinId)
                updateNoteTime(richData.metadata.createTime, richData.metadata.updateTime)
                mNoteTimeLinearLayout?.updateCharacters(textLength)
                updateWordCountView(textLength)
            }
            updateCoverDoodle()
            updateMenus()
            updateAlarmTime()
            updateUIAboutEncrypt()

        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.e("WVNoteViewEditFragment", "refreshAllData error: ${e.message}", e)
        }
    }

    open fun registerAttachmentInsertCallback() {
        // The tag is unique per instance through the hash code, and the id returned is kept in
        // insertCallbackId. Registration is bound to this lifecycle.
        insertCallbackId = AiPaintAttachmentInsertManager.registerCallback(
            AiPaintAttachmentInsertManager.Priority.DETAIL,
            lifecycle,
            "WVNoteViewEditFragment@${Integer.toHexString(hashCode())}",
        ) { content, paras ->
            NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "insertAttachment: $paras")
            mAdapter?.insertFiles(content, paras)
        }
    }

    fun registerSeamlessAnimationEndListener(listener: () -> Unit) {
        seamlessAnimationEndListeners.add(listener)
    }

    fun removeAigcSnackbarAnchor() {
        runCatching {
            // The anchor is looked up and removed each time, so a second call with no anchor
            // present does nothing.
            mEditFrame?.findViewById<CoordinatorLayout?>(R.id.aigc_snackbar_anchor)?.let {
                mEditFrame?.removeView(it)
            }
        }.onFailure {
            NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "removeAigcSnackbarAnchor error = ${it.message}")
        }
    }

    /**
     * 删除版本不兼容提示
     */
    fun removeDiffVersionTips() {
        lifecycleScope.launch(Dispatchers.Main) {
            updateDiffErrorTipsShow(false)
        }
    }

    fun removeForegroundColorSpan() {
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "removeForegroundColorSpan")
        mAdapter?.removeForegroundColorSpan()
    }

    open fun removeHintText() {}

    override fun removeSlashSymbol() {
        lifecycleScope.launch(Dispatchers.Main) {
            richTextFormatOptionMenuManager?.dismissMenu()
        }
    }

    fun replaceLrcAttachment(intent: Intent) {
        val lrcId = IntentParamsUtil.getStringExtra(intent, "voice_lrc")
        val currentDuration =
            IntentParamsUtil.getLongExtra(intent, "current_duration", -1)
        val isModify = lrcId != audioPlayerHelper.peekVoiceLrcUri()
        // An absent attachment id becomes an empty string, so updateRecordHasCallLogs and
        // doAfterStopTrackingTouch never receive null.
        val modifyAttachId =
            IntentParamsUtil.getStringExtra(intent, "speech_pic_attachment_id") ?: ""
        NoteLoggers.untitledLogger.d(
            "WVNoteViewEditFragment",
            "replaceLrcAttachment currentDuration=$currentDuration,attachId=$modifyAttachId"
        )
        audioPlayerHelper.setVoiceLrcUri(lrcId)
        updateRecordHasCallLogs(modifyAttachId, hasThirdLog(lrcId))
        val isFromSmoothing: Boolean = IntentParamsUtil.getBooleanExtra(intent, "is_from_voice_smooth", false)
        val speechAttachmentId = IntentParamsUtil.getStringExtra(intent, "speech_attachment_id")
        val speechAttachmentLrcId = IntentParamsUtil.getStringExtra(intent, "speech_lrc_attachment_id")
        val speechAttachmentNewLrcId = IntentParamsUtil.getStringExtra(intent, "speech_new_lrc_attachment_id")
        // Smoothed transcripts replace the lrc attachment by attachment ids. Otherwise the
        // replacement goes through the note's speechLogInfo and is skipped entirely when that is
        // null. Both run on IO, so they may finish after this method returns and after the sync
        // broadcast below.
        if (isFromSmoothing) {
            lifecycleScope.launch(Dispatchers.IO) {
                replaceLrcAttachment(
                    speechAttachmentId,
                    speechAttachmentNewLrcId,
                    speechAttachmentLrcId,
                )
            }
        } else {
            val speechLogInfo = mViewModel.mRichData?.speechLogInfo
            if (speechLogInfo != null) {
                // This scope is not tied to the fragment lifecycle, so the replacement keeps
                // running even if the fragment is destroyed.
                CoroutineScope(Dispatchers.IO).launch {
                    replaceLrcAttachmentFromSpeechLog(
                        speechLogInfo,
                        speechAttachmentId,
                        speechAttachmentLrcId,
                    )
                }
            }
        }

        // 更新界面lrcStart记录
        if (currentDuration != -1L) {
            audioPlayerHelper.doAfterStopTrackingTouch(currentDuration.toInt(), modifyAttachId)
        }

        NoteLoggers.untitledLogger.d("WVNoteViewEditFragment", "lcrChanged:${isModify}")

        // Cloud sync is triggered only when the incoming lrc id differs from the one held by
        // audioPlayerHelper before setVoiceLrcUri replaced it, so isModify must be computed before
        // line 193.
        if (isModify) {//只有文稿有变更的时候，才进行同步
            // Notes in the default encrypted folder are not broadcast for sync unless config
            // allows private-note sync; the early return skips only the broadcast, because all
            // local updates above have already run.
            if (!ConfigUtils.isNeedToSyncPrivateNote
                && FolderFactory.isDefaultEncryptedFolder(mViewModel.mRichData?.metadata?.folderGuid)
            ) {
                NoteLoggers.untitledLogger.w("WVNoteViewEditFragment", "not sync: disAllowSync")
                return
            }
            activity?.let {
                CloudSyncTrigger.sendDataChangedBroadcast(it)
            }
        } else {
            NoteLoggers.untitledLogger.w("WVNoteViewEditFragment", "not sync")
        }
    }

    fun resetInsertAttach() {
        mViewModel.isInsertAttachFromEditMode = null
    }

    fun resetRebuildDialogStatus() {
        mViewModel.closeRebuildDialog = true
    }

    /**
     * Clears only the enabled state of the buttons and menu items and the stored scroll offset;
     * canRedo on webUndoManager is not changed here.
     */
    fun resetUndoManager() {
        mUndoBtn?.isEnabled = false
        mRedoBtn?.isEnabled = false
        mUndoMenu?.isEnabled = false
        mRedoMenu?.isEnabled = false
        mRectScrollY = 0f
        changeReUndoDarkMode()
    }

    fun restoreViewStatus() {
        // The complete button is shown again only outside the split-screen-disabled state and when
        // not opened from a quick card or quick note.
        if (!mSplitScreenHelper.mDisableWhenSplitScreen &&
            !isFromQuickCard && !isFromQuickNote
        ) {
            mEditCompleteBtn?.visibility = View.VISIBLE
            updateToolbarAndCompleteBtn()
        }
    }

    fun safeRemoveAncherView() {
        // The anchor is removed only while it is still a child of mContent. If it has been
        // re-parented elsewhere, the reference is kept and that view is left alone.
        if (panelAnchorView != null &&
            panelAnchorView?.parent == mContent
        ) {
            mContent?.removeView(panelAnchorView)
            panelAnchorView = null
        }
    }

    fun saveAigcContentAsNewNote(isFullText:Boolean) {
        lifecycleScope.launch {
            saveAigcContentAsNewNoteCoroutine(isFullText)
        }
    }

    /**
     * The state values are read before the callback runs, so they reflect the state at scroll end
     * rather than any changes the callback makes.
     */
    override fun scrollend() {
        val isPreviewStatus = mPaintView?.previewStatus
        val scrollY = mRichRecyclerView?.scrollY
        val visibility = mBackGround?.visibility
        // The scroll-end callback is one-shot; it is cleared right after invoking so a later
        // scroll end does not run it again.
        mScrollEndCallback?.invoke()
        mScrollEndCallback = null
        // The manual skin background follows the content by the negative scroll offset; at scrollY
        // 0 the stored offset is reset so the skin is not left shifted.
        if (mBackGround?.visibility == View.VISIBLE) {
            if (mRichRecyclerView?.scrollY == 0) {
                mRectScrollY = 0f
            }
            SkinManager.updateManualSkinPath(this, -mRectScrollY)
        }
        if (isHigherFeatureListVersion) {
            webViewContainer?.applyBoolCallback(null, isHigherFeatureListVersion)
        }
        // Gesture-end handling is posted to the lifecycle scope, so it runs after the current call
        // returns and is dropped if the fragment's lifecycle is destroyed first.
        lifecycleScope.launch {
            // 1: the scroll was driven by a gesture; reset to idle once it ends
            if (scrollState == 1) {
                scrollState = 0
                mPaintView?.scrollFromGestureEnd()
                // The adsorption bar is only adjusted once a scale change ends, and only when
                // neither scroll-scaling nor a canvas touch is still in progress.
                if (newPaintPresenter?.inScaleChange == true) {
                    newPaintPresenter?.inScaleChange = false
                    if (newPaintPresenter?.scrollScaling != true
                        && newPaintPresenter?.touchCanvas != true
                    ) {
                        automaticAdsorptionTimeInformationBar(1)
                    }
                }
                checkShowCallContentTips()
                // While a paint is being edited, its scroll rect and strike state are restored
                // after the gesture, without triggering the bridge callback.
                editingPaintInfo?.let {
                    mPaintView?.setScroRect(true)
                    webViewContainer?.setStrikeDefault(
                        thumbAttachmentId = it.attachId,
                        doUseCallBack = false
                    )
                }
            }
        }
        // The text selection toolbar is refreshed on every scroll end, whether or not the scroll
        // came from a gesture.
        mTextActionModeCallback?.updateToolbarVisibilityByScrollEnd()
    }

    fun saveDoodle(isNeedJumpTwoPane: Boolean) {
        // Same fallback as in saveNoteAndDoodle: without rich data the doodle is saved under a
        // newly generated note GUID.
        val noteGuid = mViewModel.mRichData?.noteGuid ?: shared.outline.util.IdGenerator.newGUID("toString(...)")
        // The picture attachment is created first because the paint attachment's SubAttachment
        // must reference its id; reordering would make the non-null assertion below throw.
        mCoverPictureAttachmentNew =
            Attachment(shared.outline.util.IdGenerator.newGUID("toString(...)"),
                noteGuid, 3)
        val newId = shared.outline.util.IdGenerator.newGUID("toString(...)")
        // Type 4 is the paint attachment and points at the type 3 picture through SubAttachment,
        // so the two are saved as a linked pair.
        val newAttachment = Attachment(newId, noteGuid,
            4, subAttachment = SubAttachment(
                mCoverPictureAttachmentNew?.attachmentId!!))
        mCoverPaintAttachmentNew = newAttachment
        mCoverDoodlePresenter?.saveCoverDoodleToFile(
            noteGuid,
            mCoverPictureAttachmentNew,
            newAttachment,
            saveWithNode =
            mCoverDoodlePresenter?.isSaveWithNode ?: false,
            isNeedJumpTwopane = isNeedJumpTwoPane
        )
    }

    fun saveNoteAndDoodle(
        fromParent: Boolean = false,
        syncImmediately: Boolean = true,
        isAddWidget: Boolean = false,
        saveWithNode: Boolean = false,
        noteWithAttachments: RichNoteWithAttachments? = null
    ) {
        // Re-entry guard: a second call while a save is in flight returns without saving, so two
        // concurrent saves cannot create duplicate cover attachments. Nothing in this method
        // resets the flag; it stays true until cleared elsewhere.
        if (saveingNoteAndDoodle) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "saveNoteAndDoodle saveingNoteAndDoodle is true,return"
            )
            return
        }
        saveingNoteAndDoodle = true
        NoteLoggers.untitledLogger.log(
            Log.INFO,
            TAG,
            "saveNoteAndDoodle isCoverPaintEmpty:${(mCoverDoodlePresenter?.isCoverPaintEmpty)} " +
                    "\nisDoodleChanged: ${mPaintView?.isChanged()}  " +
                    "\nunredo :${mCoverDoodlePresenter?.isCoverPaintChangedWithNodeUnRedo}" +
                    "\n tid = $paintTask"
        )

        // With no rich data loaded, a fresh GUID is used, so the paint is saved under a new note
        // id rather than failing.
        val noteGuid = mViewModel.mRichData?.noteGuid ?: shared.outline.util.IdGenerator.newGUID("toString(...)")
        mViewModel.isSavePaintCompleted = false

        // The paint info is captured before the save starts, so the completion callback reports
        // the paint that was being edited at save time even if editingPaintInfo changes meanwhile.
        val info = editingPaintInfo
        savePaintInner(
            noteGuid,
            info,
            null,
            true,
            skinWindow?.hasClickSkinWindow == true
        ) { coverPaintInfo, isNeedJumpTwoPane, isCallBack ->
            onSaveNoteAndDoodleDone(
                info,
                fromParent,
                syncImmediately,
                isAddWidget,
                coverPaintInfo,
                isNeedJumpTwoPane,
                isCallBack
            )
        }
    }

    /**
     * Saves the note when in two-pane mode and the device is folded,
     * or when an immediate save is requested.
     */
    fun saveNoteIfNeeded(method: String, saveImmediately: Boolean) {
        // Nothing is saved when the fragment is not attached to an activity.
        activity?.let {
            val windowClass = ResponsiveUIConfig.getDefault(it)
            val isFold = windowClass?.uiStatus?.value == UIConfig.Status.FOLD
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG,
                "$method complete twoPane=$twoPane, isFold=$isFold, saveImmediately=$saveImmediately"
            )
            // In single-pane mode this never saves, regardless of saveImmediately. In two-pane
            // mode a folded device or an explicit request triggers a save with syncImmediately
            // false.
            if (twoPane && (isFold || saveImmediately)) {
                saveNoteAndDoodle(syncImmediately = false)
            }
        }
    }

    fun scrollEditorToBottom(scrollToBottom: Boolean, marginBottom: Int, marginExtra: Int) {
        webViewContainer?.scrollToOffset(marginBottom, marginExtra, null, scrollToBottom)
    }

    fun setAcitivtyFragmentDividerVisibility() {
        if (activity is NoteViewRichEditActivity) {
            val activity1: NoteViewRichEditActivity = activity as NoteViewRichEditActivity
            if (!this.twoPane) {
                // 8 and 0 are View.GONE and View.VISIBLE: the divider only shows in two-pane mode.
                activity1.setContentDividerVisibility(8)
            } else {
                activity1.setContentDividerVisibility(0)
            }
        }
    }

    fun setCompleteBtnEnabled(enabled: Boolean) {
        // Disabled buttons are dimmed to 30% opacity and enabled ones restored to full opacity;
        // the same values are used for the navigation button.
        val endTime: Float = if (enabled) 1.0f else 0.3f
        mEditCompleteBtn?.alpha = endTime
        mEditCompleteBtn?.isEnabled = enabled
    }

    open fun setBtnOcrState(ocrState: Boolean) {}

    fun setDisplayHomeAsUpEnabled(enabled: Boolean) {
        try {
            val endTime: Float = if (enabled) 1.0f else 0.3f
            // COUIToolbar exposes no public accessor for its navigation button, so the private
            // field is read by reflection; if the field is absent or mToolBar is null, the
            // Throwable is swallowed and the button keeps its current state.
            val navBtnField: Field = COUIToolbar::class.java.getDeclaredField("mNavButtonView")
            navBtnField.isAccessible = true
            val navBtnView: ImageButton = navBtnField.get(mToolBar) as ImageButton
            navBtnView.alpha = endTime
            navBtnView.isEnabled = enabled
        } catch (e: Throwable) {
            // reflection failures are ignored
        }
    }

    /**
     * Updates the paint info currently being edited.
     */
    fun setEditPaintInfo(paintInfo: PaintInfo?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "update ${"setEditPaintInfo"}")
        editingPaintInfo = paintInfo
    }

    /**
     * Enables or disables the complete and navigation buttons during voice input
     */
    fun setEnabledWhenSpeechRecord(isEnabled: Boolean) {
        // Both the complete button and the up navigation are toggled together, so the user cannot
        // leave the screen mid-recording.
        setCompleteBtnEnabled(isEnabled)
        setDisplayHomeAsUpEnabled(isEnabled)
    }

    fun setMenuIsEnable(isEnabled: Boolean) {
        // The visible toolbar buttons are enabled only when isHigherFeatureListVersion is false,
        // so with that flag set they stay disabled even when isEnabled is true.
        setToolBarVisibleButtonEnable(!isHigherFeatureListVersion && isEnabled)
        // Posted so the change runs on the view's message queue after any pending layout; until it
        // runs, the layout keeps its old enabled state.
        mToolBarLayout?.post {
            mToolBarLayout?.isEnabled = isEnabled
        }
        // Menu items are switched inside a post on the menu view, so items inflated before the
        // post runs are included; items added later keep their own state.
        mToolBar?.menuView?.post {
            mToolBar?.menu?.let { menu ->
                for (i in 0 until menu.size()) {
                    menu.getItem(i).isEnabled = isEnabled
                }
            }
        }
    }

    fun setOnEditCompleteListener(listener: ((Boolean) -> Unit)?) {
        mOnEditCompleteListener = listener
    }

    override fun setOverScrollEnable(enable: Boolean) {
        // Runs in the fragment lifecycle scope, so the change is dropped if the lifecycle is
        // destroyed before the coroutine starts.
        lifecycleScope.launch {
            val richEditor = mRichEditor as? WVRichEditor
            // OVER_SCROLL_NEVER turns off the bounce at the content edges; a null editor or bounce
            // view leaves the mode unchanged.
            richEditor?.bounceView?.overScrollMode = if (enable) View.OVER_SCROLL_ALWAYS else View.OVER_SCROLL_NEVER
        }
    }

    fun setRichEditMenuEnableWhenAIGC(enable: Boolean, isReplaceAnimating: Boolean = false) {
        // Back press is intercepted only while the menu is disabled and the AIGC replace animation
        // is running; enabling the menu always clears it.
        interceptBackPressWhenAigcReplaceAnimation = !enable && isReplaceAnimating
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragment",
            "setRichEditMenuEnableWhenAIGC: " + interceptBackPressWhenAigcReplaceAnimation + ", " + enable
        )
        // The menu state is updated before the toolbar state, so both follow the same enable flag.
        setMenuIsEnable(enable)
        setRichEditMenuItemClickAble(enable)
    }

    fun setToolBarIcon(
        isCallDetail: Boolean
    ) {
        val isMulti =
                isInMultiWindowMode()
        val isZoom = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        val allowSplitScreen = mSplitScreenHelper.allowSplitScreen()
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragment",
            "setToolBarIcon isCallDetail " + isCallDetail + " isMulti:" + isMulti + " isZoom:" + isZoom + ",allowSplitScreen=" + allowSplitScreen
        )
        // The split screen icon is only shown outside call detail, multi window and zoom window,
        // and only when split screen is allowed for a note not opened from a quick card.
        val hideForWindowMode = isCallDetail || isMulti || isZoom
        // allowSplitScreen() is queried again here rather than reusing the logged value.
        val splitScreenNotAllowed = isFromQuickCard || !mSplitScreenHelper.allowSplitScreen()
        if (!hideForWindowMode && !splitScreenNotAllowed) {
            mSplitScreenHelper.showSplitScreenIcon(true, 28)
        } else {
            mSplitScreenHelper.showSplitScreenIcon(false, 28)
        }
        // Up navigation is forced on for small edit screens, task-root activities and two-pane
        // layouts. Otherwise it is hidden only in call detail.
        if (ScreenUtil.isEditScreenSmallScreen(activity) || requireActivity().isTaskRoot || twoPane) {
            setDisplayHomeAsUpEnabled(true)
        } else {
            setDisplayHomeAsUpEnabled(!isCallDetail)
        }
    }

    fun setPlayInfo(attachment: Attachment?, audioUriPath: String, audioLrcPath: String, duration: Long) {
        this.audioPlayViewModel.setTotalDuration(duration)
        this.audioPlayerHelper.setPlayInfo(attachment, audioUriPath, audioLrcPath)
    }

    fun setRecordCurrentTime(time: Long, totalDuration: Long, picAttachId: String?) {
        // A null picture attachment id is sent as an empty string rather than skipping the call.
        webViewContainer?.insertTimedRange(picAttachId ?: "", time, totalDuration, null)
    }

    /**
     * 设置录音卡片显隐
     * @param recordAttachId
     * @param visible
     */
    fun setRecordVisible(recordAttachId: String, visible: Boolean) {
        // Builds a selector such as div.record[type="record"][attachid="..."]
        val selectorMap = LinkedHashMap<String, Map<String, String>>()
        // mapOf keeps insertion order, so "type" always comes before "attachid" in the selector.
        val recordMap = mapOf("type" to "record", "attachid" to recordAttachId)
        selectorMap.putIfAbsent("div.record", recordMap)
        val selectorSB = StringBuilder()
        for (entry in selectorMap.entries) {
            val selectorStr = entry.key
            val recordEle = entry.value.entries
            selectorSB.append(selectorStr)
            for (element in recordEle) {
                selectorSB.append("[${element.key}=\"${element.value}\"]")
            }
            selectorSB.append(",")
        }
        // Every entry ends with a comma, so the last one is dropped. With one entry and id "a1"
        // the result is div.record[type="record"][attachid="a1"].
        val selectorFinalStr = selectorSB.removeSuffix(",").toString()
        webViewContainer?.setAttributes(
            selectorFinalStr,
            mapOf("display" to if(visible) "flex" else "none"),
            null
        )
    }

    fun setSummaryEntity() {
        val entities = mViewModel.entities
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "setSummaryEntity entities is null = ${entities == null}")
        if (entities != null) {
            // Entities are sent to the web view only when the list is non-null and non-empty.
            if (!entities?.entities.isNullOrEmpty()) {
                webViewContainer?.evaluateWithName(com.oplus.note.utils.GsonUtils.toJsonString(entities), null)
            }
        }
    }

    fun setShotIntercept(intercept: Boolean) {
        mRichEditor?.mToolbar?.getToolbarView()?.getItemView(7)?.setShouldIntercept(intercept)
    }

    fun setSpeechTextStartAigc() {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "setSpeechTextStartAigc speechInputIndex:$speechInputIndex")
        lifecycleScope.launch {
            // -1 means there is no speech insert position, so no range is selected, but AIGC still
            // starts.
            if (speechInputIndex != -1) {
                webViewContainer?.let { container ->
                    // Select the recognized speech text so that AIGC works on it
                    mViewModel.selectRangeTextAIGC(
                        speechInputIndex,
                        speechInputIndex + recognizeResult.toString().length,
                        container
                    )
                }
            }
            // This runs after the selection inside the same coroutine, so AIGC starts only once
            // the range has been set.
            aigcTextHelper.startSpeechTextAiKitOrAiGc()
        }
    }

    fun setStreamingUi(isStreaming: Boolean) {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "setStreamingUi $isStreaming hasCalled $hasCalledRefresh")
        if (!isStreaming) {
            enterViewMode()
        }
        // The page is clickable only when streaming has stopped and a summary controller exists
        // that is not generating a command card. A null controller keeps the page unclickable.
        setWholePageAndMenuItemClickAble(!isStreaming && summaryController?.isCommandCardGenerating() == false)
        // Posting defers the toolbar intercept change to the web view's message queue. It is
        // skipped if the view is null.
        mRichRecyclerView?.post { setShotIntercept(isStreaming) }
        if (!isStreaming) {
            val controller = summaryController
            // Refresh only once after the summary card has finished generating
            if (controller != null && !controller.isCommandCardGenerating() && hasCalledRefresh) {
                return
            }
            lifecycleScope.launch(Dispatchers.IO) {
                // The flag and the entity injection are set on the main thread, where the flag is
                // also read by this method.
                withContext(Dispatchers.Main) {
                    hasCalledRefresh = true
                    setSummaryEntity()
                }
            }
        }
    }

    /**
     * 设置整个页面和菜单是否可以点击
     * @param isClickAble 是否可以点击
     */
    fun setWholePageAndMenuItemClickAble(isClickAble: Boolean) {
        NoteLoggers.basic.log(3, TAG, "setWholePageAndMenuItemClickAble $isClickAble")
        val up =
            summaryController?.getSummaryStateUiHelper()?.isSummaryRegenerateItemShowing ?: false
        val isStreaming = checkIsDoingSummary()
        mNoteTimeLinearLayout?.setStreaming(isStreaming)
        // While a summary is streaming the character count is reset to 0, since the text is still
        // being written.
        if (isStreaming) {
            mNoteTimeLinearLayout?.updateCharacters(0)
        }
        // Disabled controls are dimmed to 30% opacity rather than hidden, so the layout does not
        // shift.
        val alpha = if (isClickAble) 1.0f else 0.3f
        // While the summary regenerate item is showing, tool clicks stay intercepted whatever
        // isClickAble is, so re-enabling the page does not unlock the rich edit menu.
        if (up) {
            interceptToolClick(true)
        } else {
            setRichEditMenuItemClickAble(isClickAble)
        }
        overFlowButton?.apply {
            this.alpha = alpha
            DisEnableToastItemUtils.setUnClickToastWhenStreaming(this, isClickAble)
            // Only enabling is set here; when disabling, isEnabled is left unchanged and the
            // setUnClickToastWhenStreaming call handles the unclickable state.
            if (isClickAble) {
                isEnabled = true
            }
        }
        mRichEditor?.apply {
            if (isTwoPane) {
                try {
                    // COUIToolbar does not expose its navigation button, so it is read through
                    // reflection; any failure, such as a renamed field or a non-ImageButton value,
                    // is caught and the button keeps its current look.
                    val navButtonField = COUIToolbar::class.java.getDeclaredField("mNavButtonView")
                    navButtonField.isAccessible = true
                    val mNavButtonView = navButtonField.get(mToolBar)
                    (mNavButtonView as ImageButton).apply {
                        this.alpha = alpha
                        DisEnableToastItemUtils.setUnClickToastWhenStreaming(
                            this, isClickAble
                        )
                    }
                } catch (e: Throwable) {
                    // 反射失败时忽略
                }
            }
        }
        setMenuIsEnable(isClickAble)

        SplitScreenUtil.getSplitScreenIcon(mToolBar)?.apply {
            this.alpha = alpha
            DisEnableToastItemUtils.setUnClickToastWhenStreaming(this, isClickAble)
        }
    }

    fun showAiRewriteDialog(type: Int) {
        aigcTextHelper.hideKitWindow()
        // The dialog is kept so it can be dismissed later; the AI kit window is hidden first so
        // the two do not show together.
        aikitAbandonDialog = mDialogFactory.value.showDialog(type, null)
    }

    fun showAudioInCallTips(): Boolean {
        // The cast fails if context is null, so this must only run while the fragment is attached.
        val mAudioManager = context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        NoteLoggers.basic.log(3, TAG, "mAudioManager.mode: ${mAudioManager.mode}")
        // Recording is refused during a phone call; true tells the caller a toast was shown and it
        // should stop.
        if (mAudioManager.mode == AudioManager.MODE_IN_CALL) {
            Toast.makeText(context, R.string.speech_error_phone_in_call, Toast.LENGTH_SHORT).show()
            return true
        }
        return false
    }

    fun showEditNoteConfirmDialog() {
        // The dialog is launched in the lifecycle scope, so it is cancelled if the view is
        // destroyed before it runs.
        lifecycleScope.launch {
            mDialogFactory.value.showDialog(27, null)
        }
    }

    fun showOrHideRichMenu() {
        val isLargeScreen = activity?.let { ToolbarShowHelper.shouldShowTopToolbar(it, twoPane, getWebFragmentWidth()) } ?: false
        val isCallDetailEffectiveInWV = isCallDetailEffectiveInWV()
        NoteLoggers.basic.log(3, TAG, "showOrHideRichMenu isLargeScreen:$isLargeScreen isCallDetailEffectiveInWV:${isCallDetailEffectiveInWV}")
        // Small screens, an active call detail view and the quick note activity never show the
        // rich menu, and any table color popup is closed as well.
        if (!isLargeScreen || isCallDetailEffectiveInWV || activity is QuickNoteViewRichEditActivity) {
            handleRichMenuVisible(false, false)
            hideTablePopWindow(true)
        } else {
            val isAigcStart = sharedViewModel.currentNoteAigcState != AIGCState.STATE_IDLE
            val selectionInfo = this.selectionInfo
            // A null selection counts as no selection.
            val isExistSelection = selectionInfo?.empty?.not() ?: false
            val isAtvNode = selectionInfo?.isAttachNode ?: false
            val mCurrentUiMode = mViewModel.mCurrentUiMode
            val editMode = mCurrentUiMode.isEditMode
            val isExistAlarm = com.heytap.cloud.sdk.base.SdkUtils.isViewMode2(this)
            val isTableToolBar = mRichEditor?.mToolbar?.isTableToolbar ?: false
            val uiMode = mRichEditor?.mToolbar?.uiMode
            // The menu shows either in edit mode with no state-nine toolbar, speech dialog, AIGC
            // run or table toolbar, or when b.c(this) holds with a non-empty selection outside an
            // attachment node, again with no AIGC run or table toolbar.
            val newState =
                (uiMode?.isStateNine != true && editMode && !isShowSpeechDialog && !isAigcStart && !isTableToolBar) ||
                        (isExistAlarm && isExistSelection && !isAtvNode && !isAigcStart && !isTableToolBar)
            handleRichMenuVisible(newState, true)
            // Leaving edit mode closes an open table color popup, which is only valid while
            // editing.
            if (!editMode) {
                tableColorPopWindow?.popupWindow?.apply {
                    if (isShowing) {
                        hideTablePopWindow(true)
                    }
                }
            }
        }
    }

    fun showRichColorBtnState(isSelect: Boolean, textColor: RichTextToolPanelViewModel.TextColorPicker?) {
        NoteLoggers.basic.log(3, TAG, "isSelect:$isSelect")
        // 13 为文字颜色按钮
        val itemView = mRichEditor?.mToolbar?.getToolbarView()?.findItemView(13)
        if (itemView != null && textColor != null) {
            // Each named color maps to a separate select or normal icon; "default" and unknown
            // types use one selector resource for both states.
            val resourceId = when(textColor.type) {
                "default" -> {
                    R.drawable.ic_rich_color_default_selector
                }
                "--redColor" -> {
                    if (isSelect) R.drawable.ic_rich_color_select_red
                    else R.drawable.ic_rich_color_normal_red
                }
                "--orangeColor" -> {
                    if (isSelect) R.drawable.ic_rich_color_select_orange
                    else R.drawable.ic_rich_color_normal_orange
                }
                "--greenColor" -> {
                    if (isSelect) R.drawable.ic_rich_color_select_green
                    else R.drawable.ic_rich_color_normal_green
                }
                "--blueColor" -> {
                    if (isSelect) R.drawable.ic_rich_color_select_blue
                    else R.drawable.ic_rich_color_normal_blue
                }
                "--grayColor" -> {
                    if (isSelect) R.drawable.ic_rich_color_select_gray
                    else R.drawable.ic_rich_color_normal_gray
                }
                "--highlightedYellowColor" -> {
                    if (isSelect) R.drawable.ic_rich_color_select_yellow
                    else R.drawable.ic_rich_color_normal_yellow
                }
                else -> {
                    // 普通态与选中态使用同一资源
                    R.drawable.ic_rich_color_default_selector
                }
            }
            // 设置按钮icon
            itemView.setIconResource(resourceId)
            itemView.isSelected = isSelect
        }
    }

    override fun showRichTextFormatMenu(suggestionPropsJson: String) {
        // The quick note activity never shows the format suggestion menu.
        if (activity is QuickNoteViewRichEditActivity) {
            return
        }

        val context = this.context ?: return
        // The default for the quick input switch depends on the platform: with the feature flag on
        // and OSDK version 36 or above, an unset preference means off; otherwise an unset
        // preference means on.
        val isQuickInputEnabled = if (OplusFeatureConfigManagerProxy.isSecondFeatureEnabled() && (OplusBuildProxy.getValbeRenVersion() ?: 0) >= 36) {
            context.getSharedPreferences("quick_input_switch_status", Context.MODE_PRIVATE)
                .getBoolean("quick_input_switch_key", false)
        } else {
            context.getSharedPreferences("quick_input_switch_status", Context.MODE_PRIVATE)
                .getBoolean("quick_input_switch_key", true)
        }

        if (!isQuickInputEnabled) {
            return
        }

        // No suggestion menu is shown while the toolbar's quick input is already active, so the
        // two do not overlap.
        if (mRichEditor?.mToolbar?.isQuickInputActive == true) {
            return
        }

        // The menu is built on the main thread because it touches views and the WebView.
        lifecycleScope.launch(Dispatchers.Main) {
            richTextFormatOptionMenuManager?.showMenu(activity, mRichRecyclerView, suggestionPropsJson, webViewContainer)
        }
    }

    open fun showRichToolbarTips(isImeVisible: Boolean) {
        // 默认空实现
    }

    fun showSkinWindow(attachId: String, webBgType: String?, showForm: NoteDetailSkinWindow.SkinWindowShowForm) {
        lifecycleScope.launch {
            showSkinWindowBody(attachId, webBgType, showForm)
        }
    }

    fun showSnackBar(context: Context) {
        mContent?.apply {
            val aiTextRule = context.getString(R.string.smooth_snack_bar_amend)
            // The snackbar sits above the navigation bar inset plus 88dp; for example, an inset of
            // 120px and 88dp at 3x density (264px) gives 384px.
            val bottomOffset =
                mNavigationBarInsetsBottom + (context.resources?.getDimensionPixelOffset(R.dimen.dp_88) ?: 0)
            NoteLoggers.basic.log(3, TAG, "showSnackBar margin:$bottomOffset")
            voiceAIGCTipsSnackBar = SnackBarHelper.showWithAction(
                SnackBarParams(
                    view = this,
                    text = context.getString(R.string.smooth_snack_bar_alert_new),
                    duration = 5000,
                    marginBottom = bottomOffset,
                    lottieIconOfInt = R.raw.ai_generating
                ),
                aiTextRule, View.OnClickListener {
                    // The action button only dismisses the snackbar; it is shown for 5000 ms
                    // otherwise.
                    voiceAIGCTipsSnackBar?.dismiss()
                })
        }


    }

    fun showTipsToastIfNeed(): Boolean {
        // With no note GUID, nothing is reported as generating and false is returned.
        val noteId = mViewModel.mRichData?.noteGuid
        if (noteId != null) {
            val summaryStatus =
                ThirdLogNoteManager.getInstance().summaryStatusMap[noteId]
            NoteLoggers.basic.log(3, TAG, "showTipsToastIfNeed,summaryStatus:$summaryStatus")
            // A summary status of 1 or an active stream blocks editing; true tells the caller a
            // toast was queued and the edit should not go ahead.
            if (summaryStatus == 1 || summaryController?.isSummaryStreaming == true) {
                lifecycleScope.launch {
                    context?.let { ToastUtils2.showToastWithRes(it, 0, R.string.generating_and_not_support_edit) }
                }
                return true
            }
        }
        return false
    }

    // 分屏设置
    fun splitScreen(allowance: MultiWindowAllowance?, mMultiWindowTrigger: MultiWindowTriggerProxy?) {
        // Self-split is chosen only when the allowance exists, is allowed, and the fragment is not
        // already two-pane; otherwise a new page is opened in the other half, which needs both
        // arguments and a context.
        if (allowance != null && allowance.selfSplitAllowed && !twoPane) {
            NoteLoggers.common.log(Log.DEBUG, "WVNoteViewEditFragment", "splitScreen self split")
            mViewModel.split = true
            mMultiWindowTrigger?.requestSwitchToSplitScreen(requireActivity(), true, 1)
        } else if (arguments != null && context != null) {
            if (!twoPane) {
                NoteLoggers.common.log(Log.DEBUG, "WVNoteViewEditFragment", "splitScreen new main page")
                val intent = Intent(requireContext(), MainActivity::class.java)
                // NEW_TASK | MULTIPLE_TASK | EXCLUDE_FROM_RECENTS
                intent.addFlags(0x18800000)
                intent.putExtra("key_from_split", true)
                mMultiWindowTrigger?.requestSwitchToSplitScreen(requireActivity(), launchPosition = 1, launchIntent = intent)
            } else {
                // In two-pane mode the detail page is opened through createNewIntent(), which is
                // called inside a coroutine; if it returns null the flags and extra are skipped
                // and the trigger still receives the null intent.
                lifecycleScope.launch {
                    NoteLoggers.common.log(Log.DEBUG, "WVNoteViewEditFragment", "splitScreen new detail page")
                    val intent = createNewIntent()
                    intent?.addFlags(0x18800000)
                    intent?.putExtra("key_from_split", true)
                    mMultiWindowTrigger?.requestSwitchToSplitScreen(requireActivity(), launchPosition = 0, launchIntent = intent)
                }
            }
        }
        // The split-screen statistics event is recorded on every call, including when neither
        // branch runs.
        StatisticsUtils.setEventSplitScreenNote()
    }

    fun startAIExtraWithAttachment(destPath: String, startType: Int, extra: Bundle? = null) {
        if (File(destPath).exists()) {
            val bitmap = loadBitmapFromPath(destPath)
            val screenLocation = IntArray(2)
            mRichRecyclerView?.getLocationOnScreen(screenLocation)
            // In free-form windows the horizontal offset is ignored
            val offsetX = if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)) 0 else screenLocation[0]
            val toolbarHeight = mToolBarLayout?.height ?: 0
            // The cached long-press attachment id is used only for image or paint items; otherwise
            // the id comes from the UI helper and an error is logged, because no cached rect
            // exists.
            if (!mLastLongClickAttachId.isNullOrEmpty() &&
                (mLastLongClickType == "image" || mLastLongClickType == "paint")
            ) {
                NoteLoggers.common.log(
                    Log.DEBUG,
                    "WVNoteViewEditFragment",
                    "startAIExtraWithAttachment: using cached attachId=$mLastLongClickAttachId"
                )
                webViewContainer?.insertHtml(mLastLongClickAttachId!!) { result ->
                    startAIExtraAtRect(bitmap, result, offsetX, toolbarHeight, startType, destPath, extra)
                }
            } else {
                webViewContainer?.insertHtml(mUiHelper.attachId.orEmpty()) { result ->
                    startAIExtraAtRect(bitmap, result, offsetX, toolbarHeight, startType, destPath, extra)
                }
                NoteLoggers.common.error("WVNoteViewEditFragment", "no cache rect found")
            }
        } else {
            NoteLoggers.common.error("WVNoteViewEditFragment", "File does not exist at: $destPath")
        }
    }

    /** Starts the AI screen on the attachment's rect as the web view reports it, below the tool bar. */
    private fun startAIExtraAtRect(
        bitmap: Bitmap?, rect: String?, offsetX: Int, offsetY: Int, startType: Int, destPath: String, extra: Bundle?
    ) {
        if (bitmap == null) {
            NoteLoggers.common.error("WVNoteViewEditFragment", "startAIExtraAtRect: no bitmap at $destPath")
            return
        }
        startAIExtra(bitmap, rect, offsetX, offsetY, startType = startType, destPath = destPath, extra = extra)
    }

    fun startAiPaint(destPath: String, extra: Bundle?) {
        // Paint content, whether it comes from the last long-press type or from the UI helper's
        // paint-block flag, is redrawn on a white background before the AI paint panel opens;
        // other images go straight to the panel.
        val isPaintType = mLastLongClickType == "paint"
        val isPaintBlock = mUiHelper.isPaintBlock
        if (!isPaintType && !isPaintBlock) {
            createAIPaintPanel(destPath, extra)
        } else {
            NoteLoggers.common.log(
                Log.DEBUG,
                "WVNoteViewEditFragmentAiPaint",
                "startAiPaint: paint block calling AI paint, adding white background"
            )
            lifecycleScope.launch(Dispatchers.IO) {
                val originalBitmap = loadBitmapFromPath(destPath)
                // Without a bitmap there is nothing to compose, so no panel is opened at all.
                if (originalBitmap == null) {
                    NoteLoggers.common.error("WVNoteViewEditFragmentAiPaint", "startAiPaint: failed to load bitmap")
                    return@launch
                }
                runCatching {
                    val composedBitmap: Bitmap = createBitmapWithWhiteBackground(originalBitmap)
                    // The composed bitmap is saved before it is recycled, and the saved path, not
                    // the bitmap, is what the panel receives.
                    val composedPath = saveComposedBitmapToTemp(composedBitmap)
                    if (!composedBitmap.isRecycled) {
                        composedBitmap.recycle()
                    }
                    // The original is recycled separately only when it is a different object from
                    // the composed one, so a shared bitmap is never recycled twice.
                    if (!originalBitmap.isRecycled && originalBitmap != composedBitmap) {
                        originalBitmap.recycle()
                    }
                    withContext(Dispatchers.Main) {
                        createAIPaintPanel(composedPath, extra)
                    }
                }.onFailure {
                    NoteLoggers.common.error(
                        "WVNoteViewEditFragmentAiPaint",
                        "startAiPaint: failed to add white background: " + it.message
                    )
                    if (!originalBitmap.isRecycled) {
                        originalBitmap.recycle()
                    }
                    // Fall back to the original image
                    withContext(Dispatchers.Main) {
                        createAIPaintPanel(destPath, extra)
                    }
                }
            }
        }
    }

    fun startAigcProcess(menuOption: String, selectByHand: String?) {
        // The container is copied to a local so the coroutine works on one non-null reference even
        // if the field changes later.
        val webViewContainerInner = webViewContainer
        if (webViewContainerInner == null) {
            NoteLoggers.common.log(Log.DEBUG, "WVNoteViewEditFragment", "startAigcProcess return web null")
            return
        }
        lifecycleScope.launch {
            mUiHelper.dismissTextMenu()
            // Extend-writing selects only the text before the cursor and passes true to the
            // parser; every other option selects the whole note.
            val textPair = if (menuOption == getString(R.string.action_extend_writing)) {
                val text = mViewModel.selectAndGetForwardAllText(webViewContainerInner)
                AIGCTextParser.parse(context, text.orEmpty(), true, menuOption)
            } else {
                val text = mViewModel.selectAndGetAllText(webViewContainerInner, true)
                AIGCTextParser.parse(context, text.orEmpty(), false, menuOption)
            }
            val originText = textPair.first
            val noteId = mViewModel.mRichData?.metadata?.localId.orEmpty()
            // "1" marks a request started from the toolbar, and "0" marks any other source.
            val fromWhere = if (mViewModel.isAIGCFromToolBar) "1" else "0"
            // When the parser flags the content, processing goes through the multi-content handler
            // instead of running directly.
            if (textPair.second) {
                aigcTextHelper.handleContentToMany(
                    menuOption,
                    AigcProcessAction(this@WVNoteViewEditFragment, menuOption, originText, noteId, fromWhere) as () -> Unit
                )
            } else {
                doAigcProcess(menuOption, originText, noteId, fromWhere)
            }
        }
    }

    fun startDragImage() {
        mAttachmentDragAndDropHelper?.startDragImage()
    }

    /**
     * 窗口切换时停止语音并保存、插入到便签
     * 执行期间再次调用不重复处理；没有 speechPanelFragment 时直接返回
     */
    suspend fun stopSpeechAndSaveForWindowSwitch(): Boolean {
        // Nothing is recording, or there is no panel to stop, so the switch can go ahead and
        // counts as success.
        if (!sharedViewModel.isSpeechRecording) return true
        if (speechPanelFragment == null) {
            return true
        }
        if (isHandlingSpeechForWindowSwitch) {
            return true
        }
        // Set before any suspension point so a second call during the same switch returns true at
        // once instead of saving twice; cleared in finally even on cancellation.
        isHandlingSpeechForWindowSwitch = true
        try {
            NoteLoggers.untitledLogger.log(Log.WARN, "WVNoteViewEditFragment", "stopSpeechAndSaveForWindowSwitch: start")
            // Failures from saving or stopping are only logged so the timed insert and the state
            // reset still run.
            runCatching {
                speechPanelFragment?.saveRecordData()
                speechPanelFragment?.stopAndSaveSpeech()
            }.onFailure { e ->
                NoteLoggers.untitledLogger.errorWithThrowable("WVNoteViewEditFragment", "stopSpeechAndSaveForWindowSwitch: saveRecordData error ${e.message}", e)
            }
            // The save-and-insert step is given at most 2000 ms; on timeout the result is false,
            // but the flags below are still cleared and the dialog dismissed so the window switch
            // is not blocked.
            val ok = withTimeoutOrNull(2000L) {
                speechResultCallback.completeSaveAndInsertForWindowSwitch()
            } ?: false
            isShowSpeechDialog = false
            mViewModel.isVoiceInput = false
            sharedViewModel.isSpeechRecording = false
            mBottomSheetDialogFragment?.let { dialog ->
                if (dialog.isVisible) {
                    dialog.dismiss()
                }
            }
            NoteLoggers.untitledLogger.log(Log.WARN, "WVNoteViewEditFragment", "stopSpeechAndSaveForWindowSwitch: end ok=$ok")
            return ok
        } finally {
            isHandlingSpeechForWindowSwitch = false
        }
    }

    fun touchOnWindowForActivity(ev: MotionEvent?) {
        // The touch is recorded even when the event is null or interception is disallowed; only
        // the time bar handling is skipped then.
        isTouchedWindow = true
        if (ev == null) {
            return
        }
        if (disallowInterceptTouchEvent) {
            return
        }
        handleTimeBarTouchEvent(ev)
    }

    override fun undoAvailable(available: Boolean) {
        helper.common.util.log.LogHelper.logValue(
            "undoAvailable: ",
            available,
            NoteLoggers.untitledLogger,
            3,
            "WVNoteViewEditFragment"
        )
        // State flags are set inside lifecycleScope, so the toolbar refresh runs after the flag is
        // stored and is dropped once the fragment's lifecycle ends. setCanUndo must stay first
        // because the three refresh calls read it.
        this.lifecycleScope.launch {
            webUndoManager?.setCanUndo(available)
            changeReUndoEnableState()
            changeReUndoDarkMode()
            updateReUndoVisibleAndEnable()
        }
    }

    /**
     * Undo is forwarded to the web editor only when it can undo and there is either no paint
     * presenter or the presenter can also undo. Otherwise the call does nothing.
     */
    fun undoEvent() {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "undoEvent")
        val webUndoManager = this.webUndoManager;
        if (webUndoManager != null) {
            if (webUndoManager.canUndo()) {
                val newPaintPresenter = this.newPaintPresenter;
                if (newPaintPresenter == null || newPaintPresenter.canUndo()) {
                    webUndoManager.undo()
                    return
                }
            }
        }
    }

    open fun updateAddWidgetMenuVisible() {
        if (!this.isAdded()) {
            return
        }
        val isEncrypted = this.noteBookViewModel.isCurrentDetailFolderEncrypted()
        val isRecycledNode = this.isRecycledNote
        val richEditor = this.mRichEditor;
        val absToolbar = richEditor?.absToolbar
        val toolBar = absToolbar?.toolbarView3
        // The toolbar counts as in edit mode only when the editor, its toolbar and toolbarView3
        // all exist.
        val inToolMode = richEditor != null && absToolbar != null && toolBar != null && toolBar.isInEditMode

        val mAddWidgetBtn = this.mAddWidgetBtn
        if (mAddWidgetBtn != null) {
            // The widget entry is hidden for encrypted folders, recycled notes, children mode,
            // toolbar edit mode, or devices without widget support.
            mAddWidgetBtn.setVisible(!isEncrypted && !isRecycledNode && WidgetUtils.isSupportWidget() && !UiHelper.isChildrenMode() && !inToolMode)
        }
    }

    /**
     * Missing metadata is shown as time 0 for both alarm and top time.
     */
    fun updateAlarmTime() {
        run {
            val mNoteTimeLinearLayout = this.mNoteTimeLinearLayout;
            if (mNoteTimeLinearLayout != null) {
                val mRichData = this.mViewModel.mRichData;
                val metadata = mRichData?.metadata
                val alarmTime = metadata?.alarmTime ?: 0L
                mNoteTimeLinearLayout.updateAlarmTime(alarmTime)
            }
        }
        run {
            val mNoteTimeLinearLayout = this.mNoteTimeLinearLayout;
            if (mNoteTimeLinearLayout != null) {
                val mRichData = this.mViewModel.mRichData;
                val metadata = mRichData?.metadata
                val topTime = metadata?.topTime ?: 0L
                mNoteTimeLinearLayout.updateTopTime(topTime)
                return
            }
        }
    }

    fun updateBackBtn() {
        // Runs only while creating a note, only on the first change, and only once the content is
        // non-empty. isFirstChanged is cleared after the block even when an early return@setIcon
        // skips the icon, so the icon is never retried.
        if (!this.mViewModel.mIsCreateNote || !this.isFirstChanged || this.mViewModel.mRichData.isEmpty()) {
            return
        }
        run setIcon@{
            val activities = MyApplication.myApplication.activities
            if (!activities.isEmpty()) {
                val activity = MessageFormatter.getFromEnd(activities, 1) as Activity?
                NoteLoggers.untitledLogger.log(4, "ActivityUtil", "activity:" + activity)
                // When the newest tracked activity is a quick-note or OCR screen, the navigation
                // icon is left as those screens set it.
                if (activity is QuickNoteViewRichEditActivity) {
                    return@setIcon
                }
            }
            val activities1 = MyApplication.myApplication.activities
            if (!activities1.isEmpty()) {
                val activity = MessageFormatter.getFromEnd(activities1, 1) as Activity?
                NoteLoggers.untitledLogger.log(4, "ActivityUtil", "activity:" + activity)
                if (activity is OcrConverterActivity) {
                    return@setIcon
                }
            }
            // Split mode or a quick-card launch shows a cancel icon instead of the back arrow.
            val id = if (this.mViewModel.split || this.isFromQuickCard) {
                R.drawable.ic_cancel_third_log
            } else {
                R.drawable.back_arrow_normal
            }
            val context = this.getContext();
            if (context == null) {
                return@setIcon
            }
            val drawable = AppCompatResources.getDrawable(context, id)
            if (drawable == null) {
                return@setIcon
            }
            // Auto-mirroring plus the current layout direction makes the arrow point the right way
            // in RTL locales.
            drawable.setAutoMirrored(true)
            drawable.setLayoutDirection(this.getResources().getConfiguration().getLayoutDirection())
            drawable.setTint(this.mMenuColor)
            val mToolBar = this.mToolBar;
            if (mToolBar != null) {
                mToolBar.setNavigationIcon(drawable)
            }
        }
        this.isFirstChanged = false
    }

    fun updateCallLogsStatus(fromThird: Boolean) {
        // Voices and sub-attachments are read before launching, so the coroutine works on that
        // snapshot.
        val allVoices = this.mViewModel.getAllVoices()
        val mRichData = this.mViewModel.mRichData;
        val subAttachments = mRichData?.subAttachments
        this.lifecycleScope.launch {
            updateCallLogsStatusAsync(allVoices, subAttachments, fromThird)
        }
    }

    fun updateContent(updateContentEndCb: (() -> Unit)?) {
        val richData =
            mViewModel.mRichData;
        // Without loaded rich data there is nothing to render, and updateContentEndCb is never
        // invoked.
        if (richData == null) {
            return;
        }
        this.initiateContent(richData, true, true, FragmentSupplier3(0, updateContentEndCb) as () -> Unit)
    }

    fun updateCoverDoodle() {
        val logger: Logger2 = NoteLoggers.untitledLogger;
        val tag = "WVNoteViewEditFragment";
        logger.log(3, tag, "updateCoverDoodle")
        helper.common.util.log.LogHelper.logValue("isSupportOverlayPaint:", ConfigUtils.isSupportOverlayPaint, logger, 3, tag)
        val coverDoodlePresenter: CoverDoodlePresenter? = this.mCoverDoodlePresenter
        logger.log(3, tag, "initialized:" + coverDoodlePresenter?.initialized)
        if (ConfigUtils.isSupportOverlayPaint) {
            val presenter: CoverDoodlePresenter? = this.mCoverDoodlePresenter
            if (presenter != null) {
                if (presenter.initialized) {
                    helper.common.util.log.LogHelper.logValue("savedState", this.mSavedState, logger, 3, tag)

                    // Cached doodle files are used only after a saved-state restore and only when
                    // both the image and data caches exist. Otherwise the cover is rebuilt from
                    // the note's attachments.
                    if (this.mSavedState && this.mViewModel.cacheImageFile().notNullAndExists() && this.mViewModel.cacheDataFile().notNullAndExists()
                    ) {
                        logger.log(3, tag, "updateCoverDoodle cache")
                        val paintView: CoverPaintView? = this.mPaintView;
                        if (paintView != null) {
                            val imagePath = this.mViewModel.cacheImageFile().getAbsolutePath()
                            val dataPath = this.mViewModel.cacheDataFile().getAbsolutePath()
                            // The cache data path is passed for both of the last two arguments.
                            paintView.load(imagePath, dataPath, this.mViewModel.cacheDataFile().getAbsolutePath())
                        }
                    } else {
                        logger.log(3, tag, "updateCoverDoodle new")
                        val context = this.getContext();
                        if (context != null) {
                            val richData: RichData? = this.mViewModel.mRichData;
                            val coverPicPath = richData?.coverPictureAttachment?.absolutePath(context)
                            val richData1: RichData? = this.mViewModel.mRichData;
                            val coverPaintPath = richData1?.findSunAttachmentCover()?.absolutePath(context)
                            androidx.core.view.h.b(
                                "load coverPicPath:",
                                coverPicPath,
                                logger,
                                3,
                                tag
                            )
                            androidx.core.view.h.b(
                                "load coverPaintPath:",
                                coverPaintPath,
                                logger,
                                3,
                                tag
                            )
                            // A cover needs both the picture path and the paint path. If either is
                            // missing, the paint view is shown empty and cleared.
                            if (coverPicPath != null && coverPaintPath != null) {
                                if (FileUtil.isFileExist(coverPicPath) && FileUtil.isFileExist(
                                        coverPaintPath
                                    )
                                ) {
                                    val paintView: CoverPaintView? = this.mPaintView;
                                    if (paintView != null) {
                                        paintView.load(coverPicPath, coverPaintPath, coverPaintPath)
                                    }
                                    logger.log(3, tag, "load coverPaintPath ok")
                                } else {
                                    val paintView: CoverPaintView? = this.mPaintView;
                                    if (paintView != null) {
                                        // 0 is View.VISIBLE and 8 is View.GONE, here and in the
                                        // tips methods.
                                        paintView.setVisibility(0)
                                    }

                                    logger.log(3, tag, "load coverData is not exist")
                                    // The paint file is missing on disk, so the doodle is looked
                                    // up again and loading resumes in the callback with the same
                                    // paths.
                                    this.mViewModel.reFindDoodle {
                                        data -> this.updateCoverDoodleLambda(this, coverPicPath, context, coverPaintPath, data)
                                    }
                                }
                            } else {
                                val paintView: CoverPaintView? = this.mPaintView;
                                if (paintView != null) {
                                    paintView.setVisibility(0)
                                }

                                val paintView1: CoverPaintView? = this.mPaintView;
                                if (paintView1 != null) {
                                    paintView1.clear()
                                }

                                logger.log(3, tag, "load coverPaintPath clear")
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * The backdrop and the diff tip share one visibility. handleToolTipsChanged then receives the
     * new state.
     */
    fun updateDiffErrorTipsShow(show: Boolean) {
        if (show) {
            val tipsBack: View? = this.mTipsBack;
            if (tipsBack != null) {
                tipsBack.setVisibility(0)
            }

            val diffToolTips: COUIDefaultTopTips? = this.mDiffCOUIToolTips;
            if (diffToolTips != null) {
                diffToolTips.setVisibility(0)
            }

        } else {
            val tipsBack: View? = this.mTipsBack;
            if (tipsBack != null) {
                tipsBack.setVisibility(8)
            }

            val diffToolTips: COUIDefaultTopTips? = this.mDiffCOUIToolTips;
            if (diffToolTips != null) {
                diffToolTips.setVisibility(8)
            }

        }
        this.handleToolTipsChanged(this.mDiffCOUIToolTips, show)
    }

    /**
     * Edit state refers to a paint attachment by id in three places: editingPaintInfo,
     * clickPaintInfo and lastEditingAttachId. When an attachment is re-keyed, all three must
     * follow or later edits will look up a stale id. Nothing changes unless both ids are
     * non-empty. A null newPaintId keeps the existing paintId.
     */
    fun updateEditingPaintAttachId(oldAttachId: String?, newAttachId: String?, newPaintId: String?) {
        if (oldAttachId != null && oldAttachId.length != 0 && newAttachId != null && newAttachId.length != 0) {
            val editingPaintInfo = this.editingPaintInfo
            if (editingPaintInfo != null && editingPaintInfo.attachId == oldAttachId) {
                this.editingPaintInfo = editingPaintInfo.copy(
                    attachId = newAttachId,
                    paintId = newPaintId ?: editingPaintInfo.paintId
                )
            }

            val clickPaintInfo = this.clickPaintInfo;
            if (clickPaintInfo != null && clickPaintInfo.attachId == oldAttachId) {
                this.clickPaintInfo = clickPaintInfo.copy(
                    attachId = newAttachId,
                    paintId = newPaintId ?: clickPaintInfo.paintId
                )
            }

            if (this.lastEditingAttachId == oldAttachId) {
                this.lastEditingAttachId = newAttachId
            }

        }
    }

    fun updateErrorTipsShow(show: Boolean) {
        val tipsBack = this.mTipsBack;
        if(tipsBack != null) {
            tipsBack.setVisibility(if (show) 0 else 8)
        }
        val errorCOUIToolTips = this.mErrorCOUIToolTips;
        if(errorCOUIToolTips != null) {
            errorCOUIToolTips.setVisibility(if (show) 0 else 8)
        }
        this.handleToolTipsChanged(this.mErrorCOUIToolTips, show)
        // Call-content tips are rechecked because the error tip may have taken or freed the tip
        // area.
        this.checkShowCallContentTips()
    }

    fun updateImageWithBitmap(
        bitmap: Bitmap,
        noteId: String,
        originalData: Data,
        richData: RichData,
        dataPosition: Int,
        shouldScroll: Boolean,
        shouldShowToast: Boolean,
        function: (() -> Unit)? = null
    ) {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "updateImageWithBitmap")
        val context = this.getContext();
        if (context == null) {
            return
        }
        // Each bitmap gets a freshly generated attachment id. Its picture size is taken from the
        // bitmap, for example 1080x1920.
        val attachment = Attachment(
            helper.common.util.IdGenerator.generateId("toString(...)"),
            noteId,
            0,
            picture = Picture(bitmap.width, bitmap.height)
        )
        val saved: Boolean = FileUtil.saveBmpToFile(bitmap, attachment.absolutePath(context))
        // If writing the file fails, webItems and the web view are left untouched.
        if (!saved) {
            return
        }
        val data = Data(2, attachment = attachment)
        // Replaces the item in place. dataPosition must be a valid index of webItems, or set
        // throws IndexOutOfBoundsException.
        richData.webItems.set(dataPosition, data)
        mViewModel.dataController.updateImage(attachment, webViewContainer, originalData, shouldScroll, function)

        // The follow-up, including the optional toast, runs on the main dispatcher after the data
        // update has been issued.
        this.lifecycleScope.launch(Dispatchers.Main) {
            updateImageWithBitmapAsync(shouldShowToast)
        }
    }

    fun updateMenuBuildNewNoteIconVisibility() {
        val menuBuildNewNoteIcon = this.menuBuildNewNoteIcon;
        if (menuBuildNewNoteIcon != null) {
            // Two-pane layouts hide the new-note icon.
            menuBuildNewNoteIcon.setVisibility(if (this.twoPane) 8 else 0)
        }
    }

    /**
     * Visibility is settled before the enable state and individual items are updated. The widget
     * check relies on the toolbar's edit mode.
     */
    fun updateMenus() {
        this.updateLargeMenu()
        this.updateToolbarMenuVisible()
        this.updateAddWidgetMenuVisible()
        this.updateToolBarMenuEnable()
        this.updateToolBarMenu(R.id.menu_top_note)
        this.updateToolBarMenu(R.id.menu_encrypt)
        this.updateAiMenuImg()
        this.updateUIAboutEncrypt()
        this.updateQuickToolbar()
    }

    fun updatePaintRectAndScale(paintView: CoverPaintView, rect: Rect?) {
        val currentScaleValue = this.scaleUtils.currentScaleValue
        androidx.core.content.a_2.d(
            "updatePaintRectAndScale,currentScale:",
            currentScaleValue,
            NoteLoggers.untitledLogger,
            3,
            "WVNoteViewEditFragment"
        )
        // Scale is applied before the render rect so the rect is laid out at the current scale.
        paintView.setPaintScale(currentScaleValue)
        if (rect != null) {
            paintView.debugLog("updatePaintVisibleFromLoad enter rect=" + rect)
            paintView.setRendRectOnly(RectF(rect))
            paintView.debugLog("updatePaintVisibleFromLoad done rect=" + rect)
        }
        // paintRect is assigned even when rect is null, which clears any previous rect.
        paintView.paintRect = rect
    }

    open fun updateQuickBackground(skinId: String) {

    }

    open fun updateQuickToolbar() {
        if (!this.isAdded()) {
            return
        }
        val addQuickNote = this.mAddQuickNote;
        if (addQuickNote != null) {
            val activity: Context? = this.getActivity();
            val drawable = VectorDrawableCompat.create(
                this.getResources(),
                R.drawable.note_ic_add_normal,
                activity?.theme
            )
            if (drawable != null) {
                if (addQuickNote.isEnabled()) {
                    // -16777216 is 0xFF000000 (opaque black) and -1 is 0xFFFFFFFF (opaque white).
                    // Dark text gets a black icon.
                    drawable.setTint(if (this.mIsTextDark) -16777216 else -1)
                } else {
                    val context = this.getContext();
                    if (context != null) {
                        // A disabled item uses the shared disabled menu color regardless of text
                        // darkness.
                        drawable.setTint(context.getColor(R.color.note_menu_normal_disable_color))
                    }
                }

                addQuickNote.setIcon(drawable)
            }
        }
    }

    fun updateUIWhenAigcStateChanged(
        aigcState: com.oplus.note.aigc.model.AIGCState,
        manualStop: Boolean,
        isAiKit: Boolean,
        stateExecuting: ((Boolean) -> Unit)?,
        afterManualStop: (Boolean) -> Unit,
    ) {
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "aigc process state:${aigcState.name}")
        // The shared view model is updated before any UI change, so other observers see the new
        // state even for states ignored below.
        sharedViewModel.currentNoteAigcState = aigcState
        when (aigcState) {
            com.oplus.note.aigc.model.AIGCState.STATE_IDLE -> {
                setRichEditMenuEnableWhenAIGC(true)
            }
            com.oplus.note.aigc.model.AIGCState.STATE_EXECUTING -> {
                // Content is inserted at the generated snackbar height with the current AIGC
                // option, or an empty option when there is none; stateExecuting receives true once
                // the insert completes.
                webViewContainer?.insertAtIndex(
                    aigcTextHelper.generateSnackBarHeight,
                    aigcTextHelper.getAigcOption() ?: "",
                    { stateExecuting?.invoke(true) }
                )
                mViewModel.aigcInProcess = true
                setRichEditMenuEnableWhenAIGC(false)
            }
            // Editing menus stay disabled on finish; the AI kit path finishes inline, while the
            // other path posts to the AIGC bar container so it runs after pending layout.
            com.oplus.note.aigc.model.AIGCState.STATE_FINISH -> {
                setRichEditMenuEnableWhenAIGC(false)
                if (isAiKit) {
                    webViewContainer?.onAISummaryStartStop(false)
                    handleAigcRewriteFinish(manualStop, UiHelper.px2dp(0), true) { isEmptyText ->
                        aigcRewriteFinishCallback(manualStop, afterManualStop, isEmptyText)
                    }
                    mRichEditor?.setAigcToolbarVibility(false)
                } else {
                    mRichEditor?.mAigcBar?.getContainer()?.post { aigcPostFinishCallback(this, manualStop, afterManualStop) }
                }
            }
            else -> {
                NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "ignore state:$aigcState")
            }
        }
    }

    fun updateScaleAndWebViewWidthForCallDetail(specialState: Boolean) {
        // This logs the previous flag value, before it is overwritten.
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "updateScaleAndWebViewWidthForCallDetail isSpecialState $isSpecialState")
        this.isSpecialState = specialState
    }

    fun updateReUndoVisibleAndEnable() {
        val activity = activity
        // Without an attached activity the top toolbar is treated as hidden.
        val shouldShowTop = if (activity != null) {
            ToolbarShowHelper.shouldShowTopToolbar(activity, twoPane, getWebFragmentWidth())
        } else {
            false
        }
        val callDetailEffectiveInWV = isCallDetailEffectiveInWV()
        val quickNoteActivity = this.activity is QuickNoteViewRichEditActivity
        // The top menu redo item is used only when the top toolbar fits, call detail is not in
        // effect and this is not the quick note activity.
        val showMenuRedoItem = shouldShowTop && !callDetailEffectiveInWV && !quickNoteActivity
        NoteLoggers.logger.log(
            3,
            "WVNoteViewEditFragment",
            "updateReUndoVisibleAndEnable: shouldShowTop:${shouldShowTop} isCallDetailEffectiveInWV:${callDetailEffectiveInWV}" +
                    "isQuickNote:${quickNoteActivity} showMenuRedoItem:${showMenuRedoItem} isVoiceInput:${mViewModel.isVoiceInput}"
        )
        // A recycled note gets neither redo nor undo, and the enable state is not recomputed.
        if (isRecycledNote) {
            ToolbarMenuItemHelper.updateRedoUndoVisible(false, false, this)
            return
        }
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "isExitAndSavingPaint:${isExitAndSavingPaint}")
        // Redo and undo stay hidden in this state unless a paint exit-and-save is in progress, in
        // which case the normal visibility rule below still applies.
        if (com.heytap.cloud.sdk.base.SdkUtils.isViewMode2(this) && isHideReUndoBtn() && !isExitAndSavingPaint) {
            ToolbarMenuItemHelper.updateRedoUndoVisible(false, false, this)
        } else {
            // Exactly one of the two redo/undo placements is shown: the top menu when
            // showMenuRedoItem is true, the other one otherwise.
            ToolbarMenuItemHelper.updateRedoUndoVisible(showMenuRedoItem, !showMenuRedoItem, this)
            changeReUndoEnableState()
        }
    }

    fun updateScrollBarVisibility(visible: Boolean) {
        // The scrollbar stays hidden during AIGC even if visible is requested; awaken scrollbar
        // events are ignored whenever it is hidden.
        val setAlphaEffect = visible && !checkIsDoingAigc()
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "updateScrollBarVisibility needVisible=$setAlphaEffect")
        mRichEditor?.wvScrollbarView?.apply {
            visibility = if (setAlphaEffect) View.VISIBLE else View.GONE
            setIgnoreAwakenScrollbar(!setAlphaEffect)
        }
    }

    fun updateScrollbarViewMode() {
        val wvScrollbarOutline = mRichEditor?.mToolbar?.toolbarView3
        // Applying the mode is posted so that it runs after the toolbar view has been laid out.
        wvScrollbarOutline?.post { applyScrollbarViewMode(wvScrollbarOutline, this) }
        updateScrollBarVisibility(true)
    }

    open fun updateToolBarMenuEnable() {
        if (mViewModel.isVoiceInput) {
            NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "updateToolBarMenuEnable isVoiceInput")
            setToolBarMenuDisable(false)
        } else if (mViewModel.mRichData.isEmptyWithoutCover() && isStrokeEmpty) {
            setToolBarMenuDisable(
                (twoPane && mViewModel.mRichData == null)
                        || mViewModel.isVoiceAttachment
                        || mViewModel.contentHasTable
            )
        } else {
            // Both flags are false when there is no summary controller, so sharing stays disabled
            // until one is set.
            val nonStreaming = summaryController?.isSummaryStreaming() == false
            val nonGenerating = summaryController?.isCommandCardGenerating() == false
            if (mShareBtn != null) {
                // Sharing needs all of these: no split-screen restriction, no streaming or
                // generating summary, no summary error, a nonzero content type and not the higher
                // feature list version.
                mShareBtn?.isEnabled =
                    !mSplitScreenHelper.mDisableWhenSplitScreen && nonStreaming && nonGenerating &&
                            summaryController?.isErrorStates() == false &&
                            RichDataHelper.getContentType(mViewModel.mRichData) != 0 &&
                            !isHigherFeatureListVersion
            }
            menuBuildNewNoteIcon?.isEnabled = checkBuildNewNoteIconIsEnable()
            NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "updateToolBarMenuEnable else enable=${mShareBtn?.isEnabled}")
            // Recycled notes keep these menu items in their current state; only non-recycled notes
            // have them made visible again.
            if (!isRecycledNote) {
                mRemindBtn?.isVisible = true
                mEncryptBtn?.isVisible = true
                mMoveFolder?.isVisible = isMoveMenuVisible()
                mTopNoteBtn?.isVisible = true

                updateAddWidgetBtnEnabled(true)

                mDeleteNoteBtn?.isVisible = true

                mAddWidgetBtn?.isVisible = true
                GuideTipManager.changeOverFlowViewColor(activity, mToolBar, mMenuColor)
            }
            updateAddWidgetMenuVisible()
        }
        // Redo and undo are refreshed after every branch, because each branch can change which
        // menu items are enabled.
        updateReUndoVisibleAndEnable()

    }

    fun updateToolbarLayoutRootVisible() {
        // Nothing is done until the root layout exists; it is shown while either the normal or the
        // table top toolbar is visible, and its visibility is only written when it changes.
        val orgState = mLargeToolbarLayoutRoot?.isVisible ?: return
        val newState = (mLargeTopNormalToolbarLayout?.isVisible == true) ||
                (mLargeTopTableToolbarLayout?.isVisible == true)
        if (orgState != newState) {
            mLargeToolbarLayoutRoot?.isVisible = newState
        }
    }

    open fun updateToolbarMenuVisible() {
        ToolbarMenuItemHelper.updateToolbarMenuVisible(this, com.heytap.cloud.sdk.base.SdkUtils.isViewMode2(this), isHideReUndoBtn())
    }

    fun updateToolbarSpecialStateForCallDetail(disable: Boolean) {
        // Call detail special state is state 5; the toolbar and the menu helper receive the same
        // state object so they stay consistent.
        val toolbarState = ToolbarState(5, disable, null)
        mRichEditor?.mToolbar?.updateSpecialState(toolbarState)
        menuHelper?.updateSpecialState(this@WVNoteViewEditFragment, toolbarState)
    }

    fun updateToolbarSpecialStateWhenRemoveThirdAnimationEnd() {
        updateToolbarSpecialState(selectionInfo)
    }

    internal fun updateUIAboutEncrypt() {
        val isDeletedEncryptedNote = isDeletedEncryptedNote()
        // A deleted encrypted note is treated as encrypted even outside an encrypted folder, so
        // screenshots stay blocked and the encrypt item offers to unencrypt.
        val needEncrypted = noteBookViewModel.isCurrentDetailFolderEncrypted() || isDeletedEncryptedNote
        mNoteTimeLinearLayout?.setEncryptImageState(needEncrypted)
        mMoveFolder?.isVisible = isMoveMenuVisible()
        WindowSecureHelper.setScreenshotEnabled(activity, !needEncrypted)
        updateAddWidgetMenuVisible()
        mEncryptBtn?.setTitle(if (needEncrypted) com.ixlalor.note.R.string.set_unencrypted_to_folder else com.ixlalor.note.R.string.set_encrypted_to_folder)
    }

    fun updateRecordHasCallLogs(attachmentId: String, hasCallLogs: Boolean) {
        webViewContainer?.setSelectionEnabled(attachmentId, hasCallLogs, null)
    }

    fun updateWebRecordCardBySeek(attachId: String) {
        // No seek pair recorded for this attachment means there is nothing to restore, so the card
        // is left as it is.
        val (seekTime, totalTime) = AudioPlayerManager.getSeekPairByAttachId(attachId) ?: return
        // A seek time of zero is the start position and needs no update, so only a positive offset
        // is pushed to the web record card.
        if (seekTime > 0) {
            setRecordCurrentTime(seekTime, totalTime, attachId)
        }
    }

    fun updateRecordState(isPlaying: Boolean, newState: Int?, picAttachmentId: String?) {
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "updateRecordState isPlaying=${isPlaying}, newState=${newState},picAttachmentId=${picAttachmentId}")
        // A null newState falls back to the playing flag: 2 while playing, 0 otherwise, so an
        // explicit state from the caller always wins.
        val state = newState ?: if (isPlaying) 2 else 0
        picAttachmentId?.let { webViewContainer?.setIntAttribute(it, state, null) }
    }

    fun voiceDestroy() {
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "voiceDestroy in")
        audioPlayerHelper.releasePlay()
    }

    fun saveNote(
            fromParent: Boolean = false,
            syncImmediately: Boolean = false,
            isAddWidget: Boolean = false,
            noteWithAttachments: RichNoteWithAttachments? = null,
            isAutoSave: Boolean = false,
            isFromEdit: Boolean = false,
            isDoodleChanged: Boolean = false,
            insertProcessing: Boolean = false
    ) {
        NoteLoggers.tSaveLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "saveNote")
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, "WVNoteViewEditFragment",
            "saveNote debug: twoPane=$twoPane, richDataEmpty=${mViewModel.mRichData.isEmpty()}, " +
                    "isFragmentDestroying=${isFragmentDestroying()}, initJsContent=${initJsContent.value}, " +
                    "isDoodleChanged=$isDoodleChanged, insertProcessing=$insertProcessing"
        )
        val isRetryShowing = summaryController?.getSummaryStateUiHelper()?.isRetryShowing() == true
        val noNeedSave = checkIsDoingSummary()
                || summaryController?.isInSaving() == true
                || isRetryShowing
                || initJsContent.value != true
        // Skipping when no save is needed is overridden by a doodle change, so doodle edits still
        // get saved while a summary is running, while a save is in progress, while retry is
        // showing or before the editor has signalled it is ready for JSON content.
        if (noNeedSave && !isDoodleChanged) {
            NoteLoggers.tSaveLogger.log(Log.WARN, "WVNoteViewEditFragment", "saveNote no save (noNeedSave=$noNeedSave, isDoodleChanged=$isDoodleChanged)")
            return
        }
        // An auto save never writes an empty note, whatever the pane mode.
        if (mViewModel.mRichData.isEmpty() && isAutoSave) {
            NoteLoggers.tSaveLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "saveNote isAutoSave but richData is Empty")
            return
        }
        // In full-screen mode an empty note is left unsaved while the fragment is still alive; the
        // saving flag is cleared so a later save is not blocked. Once the fragment is being
        // destroyed, an empty note falls through and is saved.
        if (!twoPane && mViewModel.mRichData.isEmpty() && !isFragmentDestroying()) {
            NoteLoggers.tSaveLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "richData is Empty bug not isFinishing (twoPane=$twoPane, richDataEmpty=true)")
            saveingNoteAndDoodle = false
            return
        }

        // The timestamp and the random action tag are taken on the calling thread before the IO
        // hop, so they mark when the save was requested rather than when the background work
        // starts.
        val savePoint = SystemClock.elapsedRealtime()
        val fromAction = "Note_Save_Refresh_${UUID.randomUUID()}"
        //涂鸦封面参数
        val isCoverPaintEmpty = mCoverDoodlePresenter?.isCoverPaintEmpty

        // The container is read into a local once, so the IO coroutine keeps that reference even
        // if the field is cleared before the coroutine runs.
        val webView = webViewContainer
        if (webView != null) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, "WVNoteViewEditFragment",
                "updateRichData webViewContainer not null, twoPane=$twoPane"
            )
            // This runs on the global scope rather than the fragment's lifecycle scope, so the
            // save is not cancelled when the fragment is destroyed. The destroying path above
            // depends on that.
            GlobalScope.launch(Dispatchers.IO) {
                updateRichData(
                    webViewContainer = webView,
                    isCoverPaintEmpty = isCoverPaintEmpty,
                    entity = null,
                    fromAction = fromAction,
                    savePoint = savePoint,
                    isDoodleChanged = isDoodleChanged,
                    isAddWidget = isAddWidget,
                    fromParent = fromParent,
                    syncImmediately = syncImmediately,
                    noteWithAttachments = noteWithAttachments,
                    insertProcessing = insertProcessing,
                    isFromEdit = isFromEdit,
                )
            }
        } else {
            NoteLoggers.untitledLogger.error(
                "WVNoteViewEditFragment",
                "updateRichData webViewContainer null"
            )
        }
    }

    /**
     * Handles broadcasts for paint results, screenshots, OCR progress, UI reloads and AI support
     * changes. Unknown actions are ignored.
     */
    inner class LocalReceiver : BroadcastReceiver() {

        @SuppressLint("UnsafeBroadcastReceiverActionDetector")
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }
            when (intent.action) {
                "join_edit" -> {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "removeDiffVersionTips")
                    dealViewModelRichData()
                    removeDiffVersion()
                }
                "intent.action_save_new_paint" -> {
                    val hashCode = IntentParamsUtil.getIntExtra(intent, "hash_code", -1)
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG,
                        "WVNoteViewEditFragment",
                        "${mViewModel.hashCode} onReceive, save paint,hashCode=$hashCode"
                    )
                    // Paint results are broadcast to every open editor. Only the editor whose view
                    // model hash code matches the one in the intent handles the result. A missing
                    // extra gives -1.
                    if (mViewModel.hashCode != hashCode) return
                    externalHelper.handleReceiverPaintResult(intent)
                }
                "oplus.intent.action.SAVE_PICTURE_COMPLETE" -> {
                    val noteGuid = IntentParamsUtil.getStringExtra(intent, "noteGuid", "")
                    val attachId = IntentParamsUtil.getStringExtra(intent, "attachmentId", "")
                    // The attachment id is checked only when the note guid matches.
                    if (noteGuid == mViewModel.mGUID && attachId!!.isNotEmpty()) {
                        webViewContainer?.setFontFamily(attachId, null)
                    }
                }
                "action.baiduinput.share.image" -> {
                    checkInsertBaiduShareImage(intent)
                }
                "com.oplus.screenshot.save" -> {
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG, "WVNoteViewEditFragment", "receive ACTION_SCREENSHOT_SAVE ${this@WVNoteViewEditFragment} ${hashCode()} ${popToolKit?.toolkitScreenshotFromQuick}"
                    )
                    // The screenshot flag is always cleared, whether or not this editor consumes
                    // the shot. A shot is consumed only when the flag matches the kind of this
                    // fragment, quick-note or normal, so only one of the two fragments handles it.
                    if (popToolKit == null || popToolKit?.toolkitScreenshotFromQuick != (this@WVNoteViewEditFragment is WVQuickNoteViewEditFragment)) {
                        popToolKit?.toolkitScreenshotFromQuick = null
                        return
                    }
                    popToolKit?.toolkitScreenshotFromQuick = null
                    val time = System.currentTimeMillis()
                    //防抖拦截
                    if (time - lastScreenshotSaveTime < 200L) {
                        return
                    }
                    lastScreenshotSaveTime = time
                    // The screenshot is inserted into the paint only in overlay mode. In other
                    // modes it is consumed without being inserted.
                    if (mViewModel.mCurrentUiMode?.isOverlayMode == true) {
                        mUiHelper.checkInsertToPaint(this@WVNoteViewEditFragment, intent)
                    }
                }
                "ocr_result" -> {
                    mViewModel.needHideInputWhenOcr.value = false
                    stopOcrAnimation()
                    mJustCloseOcr = true
                    // The flag stays true for 300 ms after OCR closes, then resets on the main
                    // thread. The delayed task is not tied to the fragment lifecycle.
                    Handler(Looper.getMainLooper()).postDelayed({ mJustCloseOcr = false }, 300)
                    mAdapter?.updateFocused(false)
                }
                "ocr_select_str" -> {
                    changeHint(intent.getStringExtra("ocr_string"))
                }
                "ocr_clear_str" -> {
                    clearHint()
                }
                "ocr_success" -> {
                    insertHint(intent.getStringExtra("ocr_string"))
                    stopOcrAnimation()
                    val context = MyApplication.getAppContext()
                    val now = System.currentTimeMillis()
                    // The duration is measured from the time stored by "enter_ocr". If that start
                    // time was reset to 0 by an earlier result, the reported value is the raw
                    // current epoch time instead of a duration.
                    val duration = now - ocrSucceseTime
                    val map = HashMap<String, String>()
                    map["key_ocr_success_time"] = duration.toString()
                    OplusTrack.onCommon(context, "2001032", "event_ocr_success_time", map)
                    // The start time is reset after both success and failure, so each OCR session
                    // reports at most one success time.
                    ocrSucceseTime = 0
                }
                "ocr_failure" -> {
                    val context = MyApplication.getAppContext()
                    OplusTrack.onCommon(context, "2001032", "event_ocr_fail_number", null)
                    ocrSucceseTime = 0
                    stopOcrAnimation()
                }
                "enter_ocr" -> {
                    ocrSucceseTime = System.currentTimeMillis()
                    startOcrAnimation()
                }
                "ACTION_UPDATE_UI" -> {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "ACTION_UPDATE_UI")
                    // The cached editor JSON is cleared before the folder reload so the reload
                    // does not reuse stale content.
                    mViewModel.tiptapContentJson = null
                    reloadCurrentDetailFolder()
                }
                "action_edit_lrc" -> replaceLrcAttachment(intent)
                "com.oplus.note.intent.action.NOTIFY_AI_SUPPORT_STATE" -> {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "ACTION_NOTIFICATION_AIintent" + intent.extras)
                    // Broadcast receivers run on the main thread anyway; launching in the
                    // lifecycle scope additionally drops the work if the fragment's lifecycle
                    // ends.
                    lifecycleScope.launch(Dispatchers.Main) {
                        onReceiveAiSupportState()
                    }
                }
            }
        }
    }
}
