package com.galnolia.calculator.ink.editor;

import java.io.IOException;
import java.io.InputStream;

/**
 * A store of resources needed by the engine.
 */
public interface ResourceStore {

  /**
   * Lists the names of the resources available from the store
   */
  String[] list() throws IOException;

  /**
   * Gets an input stream to the resource with the specified relative path
   */
  InputStream open(String path) throws IOException;

}
