package com.galnolia.calculator.ink.recognizer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.galnolia.calculator.ink.graphics.Trace2;

import java.io.Closeable;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
* Handwriting recognizer.
*/
public class Recognizer implements Closeable {
  private static final String TAG = "Recognizer";

  /** Recognition mode. */
  public enum RecognitionMode {
    HORIZONTAL,

    VERTICAL,

    SUPERIMPOSED,

    OPTICAL
  }

  /** Recognizer configuration. */
  public static class Config {
    private int characterCandidateCount;
    private int wordCandidateCount;
    private int textCandidateCount;
    private int maxLength;
    private int modelCount;
    private Grammar grammar;
    private Grammar grammarFromCategories;
    private int[] categories;
    private boolean useWordList;
    private boolean degradeLongLine;
    private boolean needAlignment;
    private boolean needBoundingBox;
    private boolean fixAlignment;
    private boolean fixSize;
    private boolean fixFullWidth;
    private String[] languages;
    private float ngramWeightDecoder;
    private float ngramWeightPostcorrector;
    /**
     * Word strings mapped to integer values; kept as given, not copied.
     */
    private Map<String, Integer> words;
    private String startSymbol;
    private float xDpi;
    private float yDpi;

    /**
     * Creates the default recognizer configuration.
     */
    public Config() {
      // Defaults: all counts are zero, word list and alignment on, degradation of long lines off,
      // and both ngram weights NaN. The fix flags are on, with one default language. A dpi of zero
      // makes the getters fall back to the display.
      this(0, 0, 0, 0, 0, null, null, true, false, true, false,
          true, true, true, new String[] {"zh_multidirectional"},
          Float.NaN, Float.NaN, null, null, 0f, 0f);
    }

    /**
     * Configures the recognition.
     *
     * @param characterCandidateCount The maximum number of candidates that will be collected for each
     *     character.
     * @param wordCandidateCount The maximum number of candidates that will be collected for each
     *     word.
     * @param maxLength The maximum string length per line.
     */
    public Config(
        int characterCandidateCount,
        int wordCandidateCount,
        int textCandidateCount,
        int maxLength,
        int modelCount,
        Grammar grammar,
        boolean useWordList,
        boolean degradeLongLine,
        boolean needAlignment,
        String[] languages,
        float ngramWeightDecoder,
        float ngramWeightPostcorrector,
        Map<String, Integer> words,
        String startSymbol) {
      // This form passes no categories, turns bounding boxes off and all fix flags on, and leaves
      // both dpi at zero so they fall back to the display.
      this(characterCandidateCount, wordCandidateCount, textCandidateCount, maxLength, modelCount,
          grammar, null, useWordList, degradeLongLine, needAlignment, false, true, true, true,
          languages, ngramWeightDecoder, ngramWeightPostcorrector, words, startSymbol, 0f, 0f);
    }

    /**
     * Configures the recognition.
     *
     * @param characterCandidateCount The maximum number of candidates that will be collected for each
     *     character.
     * @param wordCandidateCount The maximum number of candidates that will be collected for each
     *     word.
     * @param maxLength The maximum string length per line.
     */
    public Config(
        int characterCandidateCount,
        int wordCandidateCount,
        int textCandidateCount,
        int maxLength,
        int modelCount,
        Grammar grammar,
        int[] categories,
        boolean useWordList,
        boolean degradeLongLine,
        boolean needAlignment,
        boolean needBoundingBox,
        boolean fixAlignment,
        boolean fixSize,
        boolean fixFullWidth,
        String[] languages,
        float ngramWeightDecoder,
        float ngramWeightPostcorrector,
        Map<String, Integer> words,
        String startSymbol,
        float xDpi,
        float yDpi) {
      this.characterCandidateCount = characterCandidateCount;
      this.wordCandidateCount = wordCandidateCount;
      this.textCandidateCount = textCandidateCount;
      this.maxLength = maxLength;
      this.modelCount = modelCount;
      // The grammar arguments are never stored; only the categories array is kept.
      this.categories = categories;
      this.useWordList = useWordList;
      this.degradeLongLine = degradeLongLine;
      this.fixAlignment = fixAlignment;
      this.needAlignment = needAlignment;
      this.needBoundingBox = needBoundingBox;
      this.fixSize = fixSize;
      this.fixFullWidth = fixFullWidth;
      // Arrays and the words map are held by reference, so later changes by the caller show
      // through.
      this.languages = languages;
      this.ngramWeightDecoder = ngramWeightDecoder;
      this.ngramWeightPostcorrector = ngramWeightPostcorrector;
      this.words = words;
      this.startSymbol = startSymbol;
      this.xDpi = xDpi;
      this.yDpi = yDpi;
    }

    /**
     * Returns a copy of the current config, without a grammar.
     */
    public Config copy() {
      // The copy shares the categories, languages and words objects with this config rather than
      // cloning them.
      return new Config(characterCandidateCount, wordCandidateCount, textCandidateCount, maxLength,
          modelCount, null, categories, useWordList, degradeLongLine,
          needAlignment, needBoundingBox, fixAlignment, fixSize, fixFullWidth,
          languages, ngramWeightDecoder, ngramWeightPostcorrector, words,
          startSymbol, xDpi, yDpi);
    }

    /**
     * The recognition categories.
     */
    public int[] getCategories() {
      return categories;
    }

    /**
     * The maximum number of candidates that will be collected for each character.
     */
    public int getCharacterCandidateCount() {
      return characterCandidateCount;
    }

    /** The grammar. */
    public Grammar getGrammar() {
      // Grammars are not kept, so this is always null.
      return null;
    }

    /**
     * The language codes of this config.
     */
    public String[] getLanguages() {
      return languages;
    }

    /**
     * The maximum string length per line.
     */
    public int getMaxLength() {
      return maxLength;
    }

    /**
     * The number of models to use for the recognition.
     */
    public int getModelCount() {
      return modelCount;
    }

    /**
     * The ngram weight used by the decoder.
     */
    public float getNgramWeightDecoder() {
      return ngramWeightDecoder;
    }

    /**
     * The ngram weight used by the post-corrector.
     */
    public float getNgramWeightPostcorrector() {
      return ngramWeightPostcorrector;
    }

    /**
     * The start symbol.
     */
    public String getStartSymbol() {
      return startSymbol;
    }

    /**
     * The maximum number of candidates that will be collected for each text.
     */
    public int getTextCandidateCount() {
      return textCandidateCount;
    }

    /**
     * The maximum number of candidates that will be collected for each word.
     */
    public int getWordCandidateCount() {
      return wordCandidateCount;
    }

    /**
     * Map of word strings to integer values.
     */
    public Map<String, Integer> getWords() {
      return words;
    }

    /** The x resolution; falls back to the display's when not set. */
    public float getXDpi() {
      // Any value at or below zero counts as unset. The display values are written back, so the
      // lookup runs only once. The other axis is filled too when it is also unset.
      if (xDpi <= 0) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        xDpi = displayMetrics.xdpi;
        if (yDpi <= 0) {
          yDpi = displayMetrics.ydpi;
        }
      }
      return xDpi;
    }

    /** The y resolution; falls back to the display's when not set. */
    public float getYDpi() {
      // Mirrors getXDpi: any value at or below zero falls back to the display and is stored back,
      // filling the other axis too if it is also unset.
      if (yDpi <= 0) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        yDpi = displayMetrics.ydpi;
        if (xDpi <= 0) {
          xDpi = displayMetrics.xdpi;
        }
      }
      return yDpi;
    }

    /**
     * Whether long lines may be degraded.
     */
    public boolean isDegradeLongLine() {
      return degradeLongLine;
    }

    /** Whether alignment is fixed. */
    public boolean isFixAlignment() {
      return fixAlignment;
    }

    /**
     * Whether full width is fixed.
     */
    public boolean isFixFullWidth() {
      return fixFullWidth;
    }

    /**
     * Whether size is fixed.
     */
    public boolean isFixSize() {
      return fixSize;
    }

    /**
     * Whether alignment is needed.
     */
    public boolean isNeedAlignment() {
      return needAlignment;
    }

    /**
     * Whether bounding boxes are needed.
     */
    public boolean isNeedBoundingBox() {
      return needBoundingBox;
    }

    /** Whether a word list is used. */
    public boolean isUseWordList() {
      return useWordList;
    }

    /**
     * Set the recognition categories.
     */
    public void setCategories(int... categories) {
      this.categories = categories;
    }

    /**
     * @param characterCandidateCount The maximum number of candidates that will be collected for
     *     each character.
     */
    public void setCharacterCandidateCount(int characterCandidateCount) {
      this.characterCandidateCount = characterCandidateCount;
    }

    /**
     * @param degradeLongLine Whether long lines may be degraded.
     */
    public void setDegradeLongLine(boolean degradeLongLine) {
      this.degradeLongLine = degradeLongLine;
    }

    /**
     * @param fixAlignment Whether alignment is fixed.
     */
    public void setFixAlignment(boolean fixAlignment) {
      this.fixAlignment = fixAlignment;
    }

    /**
     * @param fixFullWidth Whether full width is fixed.
     */
    public void setFixFullWidth(boolean fixFullWidth) {
      this.fixFullWidth = fixFullWidth;
    }

    /**
     * @param fixSize Whether size is fixed.
     */
    public void setFixSize(boolean fixSize) {
      this.fixSize = fixSize;
    }

    /**
     * Ignored; grammars are not kept.
     * @param grammar The grammar.
     */
    public void setGrammar(Grammar grammar) {}

    /**
     * @param languages The language codes of this config.
     */
    public void setLanguages(String... languages) {
      this.languages = languages;
    }

    /**
     * @param maxLength The maximum string length per line.
     */
    public void setMaxLength(int maxLength) {
      this.maxLength = maxLength;
    }

    /**
     * @param modelCount The number of models to use for the recognition.
     */
    public void setModelCount(int modelCount) {
      this.modelCount = modelCount;
    }

    /**
     * @param needAlignment Whether alignment is needed.
     */
    public void setNeedAlignment(boolean needAlignment) {
      this.needAlignment = needAlignment;
    }

    /**
     * @param needBoundingBox Whether bounding boxes are needed.
     */
    public void setNeedBoundingBox(boolean needBoundingBox) {
      this.needBoundingBox = needBoundingBox;
    }

    /**
     * @param ngramWeightDecoder The ngram weight used by the decoder.
     */
    public void setNgramWeightDecoder(float ngramWeightDecoder) {
      this.ngramWeightDecoder = ngramWeightDecoder;
    }

    /**
     * @param ngramWeightPostcorrector The ngram weight used by the post-corrector.
     */
    public void setNgramWeightPostcorrector(float ngramWeightPostcorrector) {
      this.ngramWeightPostcorrector = ngramWeightPostcorrector;
    }

    /**
     * @param startSymbol The start symbol.
     */
    public void setStartSymbol(String startSymbol) {
      this.startSymbol = startSymbol;
    }

    /**
     * @param textCandidateCount The maximum number of candidates that will be collected for each
     *     text.
     */
    public void setTextCandidateCount(int textCandidateCount) {
      this.textCandidateCount = textCandidateCount;
    }

    /**
     * @param useWordList Whether a word list is used.
     */
    public void setUseWordList(boolean useWordList) {
      this.useWordList = useWordList;
    }

    /**
     * @param wordCandidateCount The maximum number of candidates that will be collected for each
     *     word.
     */
    public void setWordCandidateCount(int wordCandidateCount) {
      this.wordCandidateCount = wordCandidateCount;
    }

    /**
     * @param words Map of word strings to integer values.
     */
    public void setWords(Map<String, Integer> words) {
      this.words = words;
    }

    /** @param xDpi The x resolution. */
    public void setXDpi(float xDpi) {
      // Zero or a negative value resets to the display fallback on the next get.
      this.xDpi = xDpi;
    }

    /** @param yDpi The y resolution. */
    public void setYDpi(float yDpi) {
      this.yDpi = yDpi;
    }

  }

  /**
   * Closes recognition resources for all languages.
   */
  @Override
  public void close() {
    // An empty active set means no language is kept.
    closeExcept(Collections.emptySet());
  }

  /**
   * Closes recognition resources for all languages whose language tag is not in
   * `activeLanguages`.
   *
   * @param activeLanguages the set of active languages. Resources not associated with this set will
   *     be closed.
   */
  public void closeExcept(Set<String> activeLanguages) {
  }

  /**
   * Cancels an inflight invocation of {@link Recognizer#recognize} if it exists.
   */
  public void cancel() {
    // Nothing to do...
  }

  /**
   * Returns whether an inflight recognition has been cancelled.
   *
   * @return always `false` here.
   */
  public boolean isCancelled() {
    // Nothing to do...
    return false;
  }

  /**
   * Initializes the recognizer for a language.
   */
  public void init(String language) {
    // Nothing to do...
  }

  /**
   * Initializes the detector.
   */
  public void initDetector() {
  }

  /**
   * Encode the language list.
   */
  public static String encodeLanguageList(String... languages) {
    // Joins with a double dash; for example "en" and "zh" give "en--zh". A tag that holds a double
    // dash would not decode back the same way.
    return String.join("--", languages);
  }

  /**
   * Decode the language list.
   */
  public static String[] decodeLanguageList(String languages) {
    // Inverse of encodeLanguageList; a null argument throws, and an empty string gives one empty
    // entry.
    return languages.split("--");
  }

  /**
   * Get the list of supported languages.
   */
  public Set<String> getAvailableLanguages() {
    // Asks for math, text and chemistry languages together.
    return getAvailableLanguages(true, true, true);
  }

  /**
   * Get the human-readable name for a given language code.
   *
   * @param languageTag The language code to read its name.
   */
  public String getName(String languageTag) {
    // No name lookup is done; the tag itself is returned.
    return languageTag;
  }

  /**
   * Get the list of supported languages of the given kinds.
   *
   * @return The list of supported languages.
   */
  public Set<String> getAvailableLanguages(boolean includeMath, boolean includeText, boolean includeChem) {
    // No languages are available, whatever kinds are asked for.
    return Collections.emptySet();
  }

  /** Recognize the strokes. Not supported; always throws. */
  private List<Recognition> recognize(List<Trace2> traces, final Bitmap bitmap,
                                      String languageTag, Config config) {
    throw new UnsupportedOperationException();
  }
}
