/*
 * Describes one handwriting example record: its text, language, version, an extension string and
 * the stroke paths recognized for it. Apart from the constructors, fields are plain get and set
 * pairs with no checks.
 */
package com.galnolia.common.bean;

import com.galnolia.HTREngine.sdk.RecognizePath;

import java.util.List;

public class RecognizeExampleBean {
    private String example;//"示例"
    private String language;//"语言"
    private String version;//"版本号"
    private String expand;//"扩展字段"
    private List<RecognizePath> recognizePaths;//识别的笔迹数据

    /**
     * Sets expand to an empty string so a fresh bean starts with a non-null expand; example,
     * language, version and recognizePaths stay null.
     */
    public RecognizeExampleBean() {
        expand = "";
    }

    /**
     * Stores the given path list reference as is. It also initializes expand to an empty string,
     * since no parameter supplies it.
     */
    public RecognizeExampleBean(String example, String language, String version, List<RecognizePath> recognizePaths) {
        this.example = example;
        this.language = language;
        this.version = version;
        this.recognizePaths = recognizePaths;
        expand = "";
    }

    public String getExample() {
        return example;
    }

    public String getExpand() {
        return expand;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Returns the stored list itself, so adding or removing paths through it changes this bean.
     */
    public List<RecognizePath> getRecognizePaths() {
        return recognizePaths;
    }

    public String getVersion() {
        return version;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setRecognizePaths(List<RecognizePath> recognizePaths) {
        this.recognizePaths = recognizePaths;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Prints recognizePaths before expand, unlike the field order; each path prints through
        // its own toString.
        return "RecognizeExampleBean{" +
                "example='" + example + '\'' +
                ", language='" + language + '\'' +
                ", version='" + version + '\'' +
                ", recognizePaths=" + recognizePaths +
                ", expand='" + expand + '\'' +
                '}';
    }
}
