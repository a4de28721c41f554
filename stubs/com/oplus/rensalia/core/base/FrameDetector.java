// Stand-in for the AI unit SDK's com.oplus.rensalia.core.base.FrameDetector: a detector of the AI unit service. A unit the
// device holds (AiProtocols.isUnitOnDevice) answers from the request's own input: a text session streams its text back to
// the slot's messenger, a Word XML export writes its document (WordExportUnit), a picture's cut-out or enhance gives the
// picture back (HandwrittenImageUnit) and a picture unit its input picture, a web summary (graphical_abstract) streams its articles' text at its start
// (AbstractUnit); any other unit answers
// kErrorInvalidServiceState.
package com.oplus.rensalia.core.base;

import android.content.Context;
import android.os.Bundle;

import com.oplus.aiunit.core.protocol.AiProtocols;
import com.oplus.rensalia.core.FramePackage;
import com.oplus.rensalia.core.FrameUnit;
import com.oplus.rensalia.core.callback.IAIMessenger;
import com.oplus.rensalia.core.data.PerformanceConfig;
import com.oplus.rensalia.core.protocol.common.ErrorCode;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FrameDetector<I, O> implements AiContext {
    /** The message a detector's output carries when the AI unit service is not there. */
    public static final String SERVICE_UNAVAILABLE = "AI unit service is not available";
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    /** The text of each open session of a text unit, by session id, until the session streams it or stops. */
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();

    protected final Context mContext;
    private final String name;
    private final String appTag;
    private final Map<String, String> parameters = new LinkedHashMap<>();
    private IAIMessenger messenger;
    private PerformanceConfig performanceConfig;

    public FrameDetector(Context context, String name) {
        this(context, name, null);
    }

    public FrameDetector(Context context, String name, String appTag) {
        this.mContext = context;
        this.name = name;
        this.appTag = appTag;
    }

    /** Whether the AI unit service can run this detector: only a unit the device holds. */
    public boolean isSupported() {
        return AiProtocols.isUnitOnDevice(name);
    }

    public String getName() {
        return name;
    }

    public String getAppTag() {
        return appTag;
    }

    public Executor getExecutor() {
        return EXECUTOR;
    }

    /** How the detector runs: 0, it does not run, as no AI unit service is there. */
    public int getUnstableRunningType() {
        return 0;
    }

    public int getProtocol() {
        return 0;
    }

    public int getApiLevel() {
        return 1;
    }

    public int[] getConfigMemoryPool() {
        return new int[0];
    }

    public void setMessenger(IAIMessenger messenger) {
        this.messenger = messenger;
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters.putAll(parameters);
    }

    /** Keeps the detector's tuning config (null clears it); no AI unit service is here to apply it. */
    public void setParameters(PerformanceConfig config) {
        this.performanceConfig = config;
    }

    /** The detector's parameters, as the extras sent with each request. */
    public Bundle getExtras() {
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }
        return extras;
    }

    @Override
    public FrameUnit applyFrameUnit(int size) {
        return new FrameUnit(size);
    }

    @SuppressWarnings("unchecked")
    public I createInputSlot() {
        return (I) new FrameInputSlot(this);
    }

    @SuppressWarnings("unchecked")
    public O createOutputSlot() {
        return (O) new AiObject(this);
    }

    public void preProcess(FrameInputSlot inputSlot, AiObject outputSlot, FramePackage framePackage) {
    }

    /**
     * Sends the input to the AI unit service. A unit the device holds answers from the input: an export writes the document
     * of its Word XML (export_xml_path) at its file name (export_file_name); a text session's start keeps
     * its text, the wait step streams it back ("message", then "messageFinished" with the whole text) to the slot's
     * messenger, and a stop drops it. Elsewhere the output records the refusal.
     */
    public ErrorCode process(I inputSlot, O outputSlot) {
        if (isSupported() && inputSlot instanceof FrameInputSlot) {
            FrameInputSlot input = (FrameInputSlot) inputSlot;
            String xmlPath = input.getCustomParam().getString("export_xml_path");
            if (xmlPath != null) {
                String docPath = input.getCustomParam().getString("export_file_name");
                return WordExportUnit.export(xmlPath, docPath) ? ErrorCode.kErrorNone : ErrorCode.kErrorProcessFail;
            }
            String method = input.getCustomParam().getString("custom::method_name");
            if ("method_image_matting".equals(method) || "method_image_enhance".equals(method)) {
                return HandwrittenImageUnit.answer(mContext, method, input.getJsonSource(), input.getMessenger())
                        ? ErrorCode.kErrorNone : ErrorCode.kErrorProcessFail;
            }
            if (input.getTargetBitmap() != null && outputSlot instanceof AiObject) {
                // A picture unit (image quality enhancement) gives the picture back as its "result" frame.
                FrameUnit result = applyFrameUnit(input.getTargetBitmap().getByteCount());
                result.name = "result";
                result.putBitmap(input.getTargetBitmap());
                ((AiObject) outputSlot).addFrameUnit(result);
                ((AiObject) outputSlot).getFramePackage().paramPackage.put(FramePackage.KEY_JSON_RESULT, "{\"code\":0}");
                return ErrorCode.kErrorNone;
            }
            String session = input.getCustomParam().getString("custom::session_id");
            if ("method_abstract_start".equals(input.getCustomParam().getString("custom::abstract_method"))
                    && input.getMessenger() != null) {
                String text = AbstractUnit.articlesText(input.getJsonSource());
                if (text.isEmpty()) {
                    return ErrorCode.kErrorProcessFail;
                }
                input.getMessenger().send(textEvent("message", AbstractUnit.content(text)));
                input.getMessenger().send(textEvent("messageFinished", ""));
            } else if (session != null && input.getJsonSource() != null) {
                SESSIONS.put(session, input.getJsonSource());
            } else if (session != null && input.getMessenger() != null && SESSIONS.containsKey(session)) {
                String text = SESSIONS.remove(session);
                input.getMessenger().send(textEvent("message", text));
                input.getMessenger().send(textEvent("messageFinished", text));
            } else if (session != null) {
                SESSIONS.remove(session);
            }
            return ErrorCode.kErrorNone;
        }
        if (outputSlot instanceof AiObject) {
            FramePackage framePackage = ((AiObject) outputSlot).getFramePackage();
            framePackage.setErrorCode(ErrorCode.kErrorInvalidServiceState.value());
            framePackage.errorMsg = SERVICE_UNAVAILABLE;
        }
        return ErrorCode.kErrorInvalidServiceState;
    }

    private static FramePackage textEvent(String type, String text) {
        FramePackage framePackage = new FramePackage();
        framePackage.paramPackage.put("custom::event_type", type);
        framePackage.paramPackage.put(FramePackage.KEY_JSON_RESULT, text);
        return framePackage;
    }

    /** Processes the input slot into a fresh output slot, as the detector's executor does. */
    @SuppressWarnings("unchecked")
    public static void b(FrameDetector detector, FrameInputSlot inputSlot) {
        detector.process(inputSlot, detector.createOutputSlot());
    }
}
