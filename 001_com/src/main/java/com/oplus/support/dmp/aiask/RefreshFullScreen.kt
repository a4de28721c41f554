/*
 * Renders an AIAsk SDK state onto the full-screen container: the title, the rich message text, the
 * operate button label and, once an answer finishes, the answer body with its disclaimer,
 * reference list and suggestion chips. The outer when picks the state class, and inner whens pick
 * the enum or numeric code that the state carries. The function reads the query, previous state,
 * content, references and queries from viewModel.viewState. Several branches also record trace
 * data on the TraceEventProcessor singleton. A Ready state that follows a Prepare or not-supported
 * state restarts the stored query and returns early; every other path ends by calling
 * refreshAIAskUIState.
 */
package com.oplus.support.dmp.aiask

import android.view.LayoutInflater
import android.view.View

import com.garberex.appcompat.textutil.COUIChangeTextUtil
import com.oplus.dmp.sdk.aiask.AIAskState
import com.oplus.dmp.sdk.aiask.ExceptionState
import com.oplus.dmp.sdk.aiask.NotSupportExtraState
import com.oplus.dmp.sdk.aiask.NotSupportState
import com.oplus.dmp.sdk.aiask.PrepareState
import com.oplus.dmp.sdk.aiask.ReadyState
import com.oplus.dmp.sdk.aiask.RuntimeState
import com.oplus.dmp.sdk.aiask.util.TraceEventProcessor
import com.oplus.dmp.sdk.common.log.Logger
import com.oplus.support.dmp.aiask.utils.AIAskUtils
import com.oplus.support.dmp.aiask.utils.AIAskUtils.setThrottledClickListener
import com.oplus.support.dmp.aiask.utils.QueryLengthValidator
import com.oplus.support.dmp.aiask.viewmodel.AIAskUIState
import com.garberex.appcompat.chip.COUIChip

import java.text.NumberFormat

/**
 * Called with the newest state; a state that matches no branch changes no view here and goes
 * straight to refreshAIAskUIState at the end.
 */
internal fun AIAskContainer.refreshFullScreen(type: AIAskState<*, *>) {
    when (type) {
        is NotSupportState, is NotSupportExtraState -> {
            // Not-supported states only reset the title; the message text and button label keep
            // whatever an earlier state set.
            viewHolder.titleView.text = context.resources.getString(R.string.ai_ask_title_default)
        }

        is PrepareState -> {
            viewHolder.titleView.text = context.resources.getString(R.string.ai_ask_title_default)
            // Stops any running answer animation and lifts the line cap, which the runtime
            // branches set to answerMaxLines, so the full prepare message is visible.
            viewHolder.richTextView.cancelAnimation()
            viewHolder.richTextView.maxLines = Int.MAX_VALUE
            // The cast throws ClassCastException if the state carries anything other than a
            // PrepareStateEnum; enum values without a branch leave the views untouched.
            when (type.state as PrepareState.PrepareStateEnum) {
                // The downloading, not-installed and installing branches set only the message, as
                // does STATE_INDEXING below; the button label and trace event stay as they were.
                PrepareState.PrepareStateEnum.STATE_MODEL_DOWNLOADING -> {
                    viewHolder.richTextView.text = context.resources.getString(R.string.ai_ask_exception_downloading)
                }

                PrepareState.PrepareStateEnum.STATE_NOT_INSTALL -> {
                    viewHolder.richTextView.text = context.resources.getString(R.string.ai_ask_exception_not_install)
                }

                PrepareState.PrepareStateEnum.STATE_INSTALLING -> {
                    viewHolder.richTextView.text = context.resources.getString(R.string.ai_ask_exception_installing)
                }

                PrepareState.PrepareStateEnum.STATE_NOT_TURN_ON_AI_ASK -> {
                    viewHolder.richTextView.text = context.resources.getString(R.string.ai_ask_turn_switch_desc)
                    viewHolder.operateButton.text = context.resources.getString(R.string.ai_ask_turn_on)
                    // Each Prepare branch that sets a button label also reports the enum name with
                    // "show" to the trace processor.
                    TraceEventProcessor.getInstance().updateStatusHandleEvent(type.state.name, "show")
                }

                PrepareState.PrepareStateEnum.STATE_NOT_AGREE_CTA, PrepareState.PrepareStateEnum.STATE_NOT_AGREE_AI_ASK -> {
                    viewHolder.richTextView.text = context.resources.getString(R.string.ai_ask_agree_protocol_desc)
                    viewHolder.operateButton.text = context.resources.getString(R.string.ai_ask_go_to_turn_on)
                    TraceEventProcessor.getInstance().updateStatusHandleEvent(type.state.name, "show")
                }

                PrepareState.PrepareStateEnum.STATE_NOT_AGREE_AI_UNIT -> {
                    viewHolder.richTextView.text = context.resources.getString(R.string.ai_ask_please_agree)
                    viewHolder.operateButton.text = context.resources.getString(R.string.ai_ask_go_to_agree)
                    TraceEventProcessor.getInstance().updateStatusHandleEvent(type.state.name, "show")
                }

                PrepareState.PrepareStateEnum.STATE_NO_MODEL -> {
                    viewHolder.richTextView.text = context.resources.getString(R.string.ai_ask_exception_no_model)
                    viewHolder.operateButton.text = context.resources.getString(R.string.ai_ask_bt_download)
                    TraceEventProcessor.getInstance().updateStatusHandleEvent(type.state.name, "show")
                }

                PrepareState.PrepareStateEnum.STATE_REQUIRE_LOGIN -> {
                    viewHolder.richTextView.text = context.resources.getString(R.string.ai_ask_have_not_logged_account)
                    viewHolder.operateButton.text = context.resources.getString(R.string.ai_ask_go_to_login)
                    TraceEventProcessor.getInstance().updateStatusHandleEvent(type.state.name, "show")
                }

                PrepareState.PrepareStateEnum.STATE_INDEXING -> {
                    // Without progress, a generic long-wait message is shown. With progress, the
                    // value is shown as a percentage: a progress of 45 becomes 0.45 and renders as
                    // 45% in an English locale, and toInt drops any fraction first.
                    if (type.progress == null) {
                        viewHolder.richTextView.text = context.resources.getString(R.string.ai_ask_parsing_local_file_need_long_time)
                    } else {
                        viewHolder.richTextView.text = context.resources.getString(
                            R.string.ai_ask_to_initialization_percentage,
                            NumberFormat.getPercentInstance().format((type.progress?.toInt() ?: 0) / 100.0)
                        )
                    }
                }

                PrepareState.PrepareStateEnum.STATE_NO_INDEX -> {
                    viewHolder.richTextView.text = context.resources.getString(R.string.ai_ask_has_not_been_initialized)
                    viewHolder.operateButton.text = context.resources.getString(R.string.ai_ask_to_initialization)
                    TraceEventProcessor.getInstance().updateStatusHandleEvent(type.state.name, "show")
                }

                PrepareState.PrepareStateEnum.STATE_NO_PERMISSION -> {
                    viewHolder.richTextView.text = context.resources.getString(R.string.ai_ask_cannot_be_used_permission)
                    viewHolder.operateButton.text = context.resources.getString(R.string.ai_ask_go_to_authorization)
                    TraceEventProcessor.getInstance().updateStatusHandleEvent(type.state.name, "show")
                }

                else -> {}
            }
        }

        is ReadyState -> {
            //如果上一状态为准备或不支持状态 则重新发起查询
            viewHolder.titleView.text = context.resources.getString(R.string.ai_ask_title_default)
            // cr and the hashCode are only logged; the hash tells apart log lines written by
            // different container instances.
            val cr = viewModel.viewState.aiAskState
            Logger.d("AIAskContainer", "refreshFullScreen prepare-ready: [$cr] [${hashCode()}]")
            // A stored query is rerun only when the previous state was Prepare or not-supported.
            // It must also pass QueryLengthValidator, or be non-empty with isForceQuery set, so a
            // forced query goes ahead even when the validator rejects it.
            if (viewModel.viewState.lastAIAskState is PrepareState || viewModel.viewState.lastAIAskState is NotSupportState || viewModel.viewState.lastAIAskState is NotSupportExtraState) {
                viewModel.viewState.currentQuery
                    ?.takeIf { query ->
                        QueryLengthValidator.validateUserInput(
                            countAskBeginChar,
                            query
                        ) || (query.isNotEmpty() && viewModel.viewState.isForceQuery)
                    }
                    ?.let { q ->
                        startAIAsk(q)
                        // Returning here leaves the whole function, so refreshAIAskUIState at the
                        // end is skipped on this path.
                        return
                    }
            }

        }

        is ExceptionState -> {
            //需要兼容所有异常情况
            viewHolder.richTextView.cancelAnimation()
            // As in the Prepare branch, the animation is stopped and the line cap from the runtime
            // states is removed, so the whole error message is visible.
            viewHolder.richTextView.maxLines = Int.MAX_VALUE

            viewHolder.titleView.text = context.resources.getString(R.string.ai_ask_title_default)
            // The state is read as any Number and narrowed to Int. Codes not listed fall to the
            // generic service-error text, and some codes share a message, such as -12 and 900.
            // Only the branches that set a label, like 107 or 3000502, change the operate button;
            // the others leave its previous label.
            when ((type.state as Number).toInt()) {
                -12 -> {
                    viewHolder.richTextView.text = context.resources.getString(R.string.ai_ask_insufficient_storage_space)
                }

                -10 -> {
                    viewHolder.richTextView.text = context.resources.getString(R.string.ai_ask_content_no_reference)
                }

                107, 950, 100102 -> {
                    viewHolder.richTextView.text = context.resources.getString(R.string.ai_ask_no_network_connection)
                    viewHolder.operateButton.text = context.resources.getString(R.string.ai_ask_retry)
                }

                900 -> {
                    viewHolder.richTextView.text = context.resources.getString(R.string.ai_ask_insufficient_storage_space)
                }

                901 -> {
                    viewHolder.richTextView.text = context.resources.getString(R.string.ai_ask_low_battery)
                }

                903 -> {
                    viewHolder.richTextView.text = context.resources.getString(R.string.ai_ask_system_load_too_high)
                }

                904 -> {
                    viewHolder.richTextView.text = context.resources.getString(R.string.ai_ask_device_temperature_too_high)
                }

                // Shows the same text as the default branch, but also sets a retry label on the
                // button.
                100101 -> {
                    viewHolder.richTextView.text = context.resources.getString(R.string.ai_ask_service_error)
                    viewHolder.operateButton.text = context.resources.getString(R.string.ai_ask_retry)
                }

                3000401 -> {
                    viewHolder.richTextView.text = context.resources.getString(R.string.ai_ask_system_time_error)
                    viewHolder.operateButton.text = context.resources.getString(R.string.ai_ask_go_to_set)
                }

                3000451 -> {
                    viewHolder.richTextView.text = context.resources.getString(R.string.ai_ask_content_is_risky)
                }

                3000452 -> {
                    viewHolder.richTextView.text = context.resources.getString(R.string.ai_ask_query_is_meaningless)
                }

                3000502 -> {
                    viewHolder.richTextView.text = context.resources.getString(R.string.ai_ask_llm_timeout)
                    viewHolder.operateButton.text = context.resources.getString(R.string.ai_ask_retry)
                }

                3000603 -> {
                    viewHolder.richTextView.text = context.resources.getString(R.string.ai_ask_query_is_risky)
                }

                3000604 -> {
                    viewHolder.richTextView.text = context.resources.getString(R.string.ai_ask_llm_answer_is_risky)
                }

                else -> {
                    viewHolder.richTextView.text = context.resources.getString(R.string.ai_ask_service_error)
                }
            }
        }

        is RuntimeState -> {
            // The same ClassCastException rule applies as in the Prepare cast. The four stage
            // values differ only in the title string, and each caps the answer at answerMaxLines.
            when (type.state as RuntimeState.RuntimeStateEnum) {
                RuntimeState.RuntimeStateEnum.STATE_FAKE_STAGE_1 -> {
                    viewHolder.titleView.text = context.resources.getString(R.string.ai_ask_title_default)
                    viewHolder.richTextView.maxLines = answerMaxLines
                }

                RuntimeState.RuntimeStateEnum.STATE_FAKE_STAGE_2 -> {
                    viewHolder.titleView.text = context.resources.getString(R.string.ai_ask_title_stage_2)
                    viewHolder.richTextView.maxLines = answerMaxLines
                }

                RuntimeState.RuntimeStateEnum.STATE_FAKE_STAGE_3 -> {
                    viewHolder.titleView.text = context.resources.getString(R.string.ai_ask_title_stage_3)
                    viewHolder.richTextView.maxLines = answerMaxLines
                }

                RuntimeState.RuntimeStateEnum.STATE_FAKE_STAGE_4 -> {
                    viewHolder.titleView.text = context.resources.getString(R.string.ai_ask_title_stage_4)
                    viewHolder.richTextView.maxLines = answerMaxLines
                }

                // During loading, the partial content is trimmed and bold markdown is applied with
                // empty lines kept, then fed to the animated setter; STATE_FINISH applies the same
                // formatting with empty lines removed.
                RuntimeState.RuntimeStateEnum.STATE_LOADING -> {
                    val currentTimeMillis = System.currentTimeMillis()
                    val result = viewModel.viewState
                    viewHolder.titleView.text = context.resources.getString(R.string.ai_ask_title_default)
                    viewHolder.richTextView.setAnimateText(
                        AIAskUtils.applyBoldMarkdown(result.content.toString().trim(), false)
                    )
                }

                RuntimeState.RuntimeStateEnum.STATE_FINISH -> {
                    // The trace response data is reset first. currentTimeMillis is captured before
                    // any view work and is later stored as the full display time.
                    val resultEvent = TraceEventProcessor.getInstance()
                    resultEvent.resetResultResponse()
                    val currentTimeMillis = System.currentTimeMillis()
                    val result = viewModel.viewState
                    // 执行UI完成显示的操作
                    if (viewModel.viewState.currentUIState == AIAskUIState.QUERY) {
                        viewHolder.titleView.text = context.resources.getString(R.string.ai_ask_title_default)

                        val isAnimating = viewHolder.richTextView.animatorStatus

                        // If the typing animation is still running, the final formatted text goes
                        // through setAnimateText so the animation continues with it; otherwise the
                        // text is set at once.
                        if (isAnimating) {
                            // 动画进行中时以动画方式更新排版后的内容
                            viewHolder.richTextView.setAnimateText(
                                AIAskUtils.applyBoldMarkdown(
                                    result.content.toString().trim(),
                                    removeEmptyLines = true
                                )
                            )
                        } else {
                            // 动画已经完成，直接显示排版后的内容
                            viewHolder.richTextView.text = AIAskUtils.applyBoldMarkdown(
                                result.content.toString().trim(),
                                removeEmptyLines = true
                            )
                        }

                        // Each of the three sections below hides its view straight away when it
                        // has nothing to show, and yields a flag. The disclaimer needs non-empty
                        // content and disclaimerVisible.
                        val isShowSummary = if (result.content.toString().isNotEmpty() && disclaimerVisible) {
                            true
                        } else {
                            AIAskUtils.setVisibilityIfChanged(View.GONE, viewHolder.disclaimerView)
                            false
                        }

                        val isShowReference = if (result.references.isNotEmpty()) {
                            // The references go to the result adapter; the layout is passed on as
                            // shown.
                            adapter.update(result.references)
                            // Logs the total and a count per dataType, so references of types X, X
                            // and Y produce ">>> references size=3 X=2 Y=1 [hash]".
                            val referenceDetail = StringBuilder(">>> references size=${result.references.size} ")
                            val refGroupCount = result.references.groupingBy {
                                it.dataType
                            }.eachCount()
                            refGroupCount.forEach { (refType, count) ->
                                referenceDetail.append("$refType=$count ")
                            }
                            referenceDetail.append("[${hashCode()}]")
                            Logger.d("AIAskContainer", referenceDetail.toString())
                            true
                        } else {
                            AIAskUtils.setVisibilityIfChanged(View.GONE, viewHolder.resultContainer)
                            false
                        }

                        val isShowSuggest =
                            if (result.queries.isNotEmpty() && suggestVisible) {
                                Logger.d("AIAskContainer", ">>> queries size=${result.queries.size} [${hashCode()}]")
                                viewHolder.suggestChipGroup.run {
                                    // Chips are rebuilt from scratch on each refresh, so old chips
                                    // are removed first. Blank queries are dropped and the rest
                                    // are capped at the ai_ask_chip_max_size integer, so five
                                    // queries with one blank and a cap of 3 give chips for the
                                    // first three non-blank ones.
                                    removeAllViews()
                                    // The label picks the container's context, since a bare
                                    // context inside run would resolve to the chip group's own.
                                    val maxChipSize = this@refreshFullScreen.context.resources.getInteger(R.integer.ai_ask_chip_max_size)
                                    if (result.queries
                                            ?.filter { it.isNotBlank() }?.take(maxChipSize)?.forEach { question ->
                                            val chip = LayoutInflater.from(context)
                                                .inflate(R.layout.ai_ask_item_chip, this, false) as COUIChip
                                            chip.apply {
                                                //弹窗场景 强制关闭深色模式
                                                isForceDarkAllowed = false
                                                text = question
                                                // Clicks go through the throttled listener, and each
                                                // chip's SuggestChipClickAction holds the container
                                                // and that chip's own question text.
                                                this.setThrottledClickListener(
                                                    View.OnClickListener(SuggestChipClickAction(
                                                        this@refreshFullScreen,
                                                        question
                                                    ))
                                                )
                                                COUIChangeTextUtil.adaptFontSize(this, 4)
                                            }
                                            // The chip was inflated against the group, which
                                            // supplies its layout params, but was not attached, so
                                            // it is added explicitly here.
                                            addView(chip)
                                        } != null) {

                                    } else {
                                        HideChipGroupAction(this).invoke()
                                    }
                                }
                                true
                            } else {
                                AIAskUtils.setVisibilityIfChanged(View.GONE, viewHolder.suggestChipGroup)
                                false
                            }
                        // Passes only the views flagged visible above, with null standing for each
                        // hidden section.
                        showResultViews(
                            if (isShowSummary) viewHolder.disclaimerView else null,
                            if (isShowReference) viewHolder.resultContainer else null,
                            if (isShowSuggest) viewHolder.suggestChipGroup else null
                        )
                    }
                    // Recorded even when the UI is not in QUERY state, using the time taken at the
                    // start of this branch.
                    resultEvent.resultFullDisplayTime = currentTimeMillis
                    //  完整返回结果
                    val resultResponseEvent =
                        TraceEventProcessor.getInstance().resultResponseEvent
                    // Copies the query id from the display event onto the response event, so both
                    // trace records refer to the same query.
                    val queryId = resultEvent.displayResultEvent.queryId
                    resultResponseEvent.queryId = queryId
                }

                else -> {}
            }
        }

        else -> {

        }
    }


    // Runs after every state except the Ready path that restarts a query and returns early.
    refreshAIAskUIState()
}
