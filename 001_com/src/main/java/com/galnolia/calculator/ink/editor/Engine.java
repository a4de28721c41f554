package com.galnolia.calculator.ink.editor;

import com.galnolia.calculator.ink.analyzer.GenericRecognizer;
import com.galnolia.calculator.ink.predictor.EmptyPredictor;
import com.galnolia.calculator.ink.predictor.Predictor;

/**
 * Accesses the functions in Calculator Ink Library. Create new Editors using this Engine.
 */
public class Engine {

    /**
     * Log tag for this class.
     */
    private static final String TAG = "Engine";

    /**
     * A store for retrieving recognition resources.
     */
    private final ResourceStore resourceStore;

    /**
     * @param resourceStore a store to retrieve recognition resources from
     */
    public Engine(final ResourceStore resourceStore) {
        // Kept for the lifetime of the engine; this class only stores it and does not read from
        // it.
        this.resourceStore = resourceStore;
    }

    /**
     * Each call returns a separate editor bound to this engine.
     */
    public InkEditor createEditor() {
        return new InkEditor(this);
    }

    /**
     * Creates a new instance of the GenericRecognizer.
     */
    public GenericRecognizer createGenericRecognizer() {
        return new GenericRecognizer();
    }

    /**
     * Always returns an EmptyPredictor.
     */
    public Predictor createPredictor() {
        return new EmptyPredictor();
    }

}
