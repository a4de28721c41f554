/*
 * Immutable-style holder for a beautify setup: a config bean, an hdb file path and beautify
 * parameters. The constructor rejects the whole setup before storing anything, and the getters for
 * the two objects hand out clones rather than the held instances.
 */
package com.galnolia.bf.sdk;

import com.galnolia.common.bean.ConfigBean;
import com.galnolia.common.util.HWRUtil;

public class BeautifyConfig implements Cloneable {
  /** 构造函数中检查非空 */
  private ConfigBean configBean;
  /** 构造函数中检查非空 */
  private String hdbFilePath;
  /** 构造函数中检查非空 */
  private BeautifyParameter beautifyParameter;

  /**
   * Each check uses HWRUtil.isEmpty and throws IllegalArgumentException naming the first failing
   * value. The config bean is tested before its file path and file name are read.
   */
  public BeautifyConfig(
      ConfigBean configBean,
      String hdbFilePath,
      BeautifyParameter beautifyParameter) {
    if (HWRUtil.isEmpty(configBean)) {
      throw new IllegalArgumentException("configBean is empty");
    }
    if (HWRUtil.isEmpty(configBean.getFilePath())) {
      throw new IllegalArgumentException("configBean.getFilePath() is empty");
    }
    if (HWRUtil.isEmpty(configBean.getFileName())) {
      throw new IllegalArgumentException("configBean.getFileName() is empty");
    }
    if (HWRUtil.isEmpty(hdbFilePath)) {
      throw new IllegalArgumentException("hdbFilePath is empty");
    }
    if (HWRUtil.isEmpty(beautifyParameter)) {
      throw new IllegalArgumentException("beautifyParameter is empty");
    }
    this.configBean = configBean;
    this.hdbFilePath = hdbFilePath;
    this.beautifyParameter = beautifyParameter;
  }

  public BeautifyParameter getBeautifyParameter() {
    // BeautifyParameter.clone copies only int fields, so callers get an independent copy and
    // cannot change the stored parameters.
    return beautifyParameter.clone();
  }

  public ConfigBean getConfigBean() {
    return configBean.clone();
  }

  public String getHdbFilePath() {
    return hdbFilePath;
  }

  @Override
  public BeautifyConfig clone() {
    try {
      return (BeautifyConfig) super.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
      return null;
    }
  }
}
