/*
 * Models a recognized diagram as a tree of elements. An element can nest further elements through
 * cell and elements, each Item can hold its own elements, and words carry recognized text with
 * candidates and a bounding box. Gson fills the tree from JSON, reading the hyphenated
 * bounding-box key into the boundingbox fields. Apart from accessors, the only computation is
 * getPoints, which turns the end coordinates of an element's items into values converted through
 * HWRCommonUtil.mmToPx with the shared common module.
 */
package com.galnolia.common.bean.diagram;

import com.google.gson.annotations.SerializedName;
import com.galnolia.common.bean.BoundingBox;
import com.galnolia.common.module.CommonModule;
import com.galnolia.common.module.ICommonModule;
import com.galnolia.common.util.HWRCommonUtil;

import java.util.ArrayList;
import java.util.List;

public class JixBeanElementBean {
    private String parent;
    private String type;
    private String kind;
    private String path;
    private String id;
    private String label;
    /**
     * cell and elements both hold child elements of this same type, so the structure can nest to
     * any depth. Both are null when the JSON lacks them.
     */
    private List<JixBeanElementBean> cell;
    private List<Item> items;
    private List<WordsBean> words;
    private List<JixBeanElementBean> elements;
    private List<String> connected;
    /**
     * ports is typed Object, so its entries take whatever shape the JSON mapper builds for them.
     */
    private List<Object> ports;
    /**
     * Gson reads and writes this field under the JSON key bounding-box, which is not a legal Java
     * identifier.
     */
    @SerializedName(value = "bounding-box")
    private BoundingBox boundingbox;

    public BoundingBox getBoundingbox() {
        return boundingbox;
    }

    public List<JixBeanElementBean> getCell() {
        return cell;
    }

    public List<String> getConnected() {
        return connected;
    }

    public List<JixBeanElementBean> getElements() {
        return elements;
    }

    public String getId() {
        return id;
    }

    public List<Item> getItems() {
        return items;
    }

    public String getKind() {
        return kind;
    }

    public String getLabel() {
        return label;
    }

    public String getParent() {
        return parent;
    }

    public String getPath() {
        return path;
    }

    /**
     * Collects distinct converted coordinates from the items. Each item's x1, y1, x2 and y2 are
     * passed through mmToPx and appended only if an equal value is not already in the list. X and
     * y values share one list, so which axis a value came from and how values pair up is not kept.
     * For example, converted values 40, 40, 80, 20 give [40, 80, 20], and a next item giving 80,
     * 60, 100, 60 adds only 60 and 100.
     */
    public List<Float> getPoints() {
        List<Float> points = new ArrayList<>();
        // Fetched once before the loop and passed to every conversion, so all points use the same
        // module instance.
        ICommonModule commonModule = CommonModule.getCommonModule();
        // items must be non-null; an empty list returns an empty list. Each contains call scans
        // the list, so cost grows with the square of the number of distinct values.
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            float x1 = HWRCommonUtil.mmToPx(commonModule, item.getX1());
            float y1 = HWRCommonUtil.mmToPx(commonModule, item.getY1());
            float x2 = HWRCommonUtil.mmToPx(commonModule, item.getX2());
            float y2 = HWRCommonUtil.mmToPx(commonModule, item.getY2());
            // contains compares boxed Floats with Float.equals, so 0.0 and -0.0 count as different
            // values and NaN matches NaN.
            if (!points.contains(x1)) {
                points.add(x1);
            }
            if (!points.contains(y1)) {
                points.add(y1);
            }
            if (!points.contains(x2)) {
                points.add(x2);
            }
            if (!points.contains(y2)) {
                points.add(y2);
            }
        }

        return points;
    }

    public List<Object> getPorts() {
        return ports;
    }

    public String getType() {
        return type;
    }

    public List<WordsBean> getWords() {
        return words;
    }

    public void setBoundingbox(BoundingBox boundingbox) {
        this.boundingbox = boundingbox;
    }

    public void setCell(List<JixBeanElementBean> cell) {
        this.cell = cell;
    }

    public void setConnected(List<String> connected) {
        this.connected = connected;
    }

    public void setElements(List<JixBeanElementBean> elements) {
        this.elements = elements;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPorts(List<Object> ports) {
        this.ports = ports;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWords(List<WordsBean> words) {
        this.words = words;
    }

    /**
     * A recognized text entry with its label, alternative candidates and bounding box, read from
     * the same hyphenated key as the element's.
     */
    public static class WordsBean {
        private List<String> candidates;
        private String label;
        @SerializedName(value = "bounding-box")
        private BoundingBox boundingbox;

        public BoundingBox getBoundingbox() {
            return boundingbox;
        }

        public List<String> getCandidates() {
            return candidates;
        }

        public String getLabel() {
            return label;
        }

        public void setBoundingbox(BoundingBox boundingbox) {
            this.boundingbox = boundingbox;
        }

        public void setCandidates(List<String> candidates) {
            this.candidates = candidates;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    /**
     * One drawn part of an element. It carries cx, cy, rx, ry and angle values, start and end
     * decorations, nested elements and words, and the coordinates x1, y1, x2, y2 that getPoints
     * converts.
     */
    public static class Item {
        /**
         * An item can itself hold elements, so the tree can alternate between elements and items.
         */
        private List<JixBeanElementBean> elements;
        private double cx;
        private double cy;
        private double rx;
        private double ry;
        private double rotateAngle;
        private double sweepAngle;
        private double phi;
        private double startAngle;
        private String type;
        private List<WordsBean> words;
        /**
         * Both decorations default to none, so an item whose JSON lacks these keys reads as none
         * rather than null. This holds because Gson builds items through the implicit no-argument
         * constructor, which runs these initializers.
         */
        private String startDecoration = "none";
        private String endDecoration = "none";
        private String kind;
        private String reco;
        private String label;
        private String id;
        @SerializedName(value = "bounding-box")
        private BoundingBox boundingbox;

        /**
         * These four are the only values getPoints reads. They default to 0 when absent, so such
         * an item contributes the converted value of 0.
         */
        private float x1, x2, y1, y2;

        public BoundingBox getBoundingbox() {
            return boundingbox;
        }

        public double getCx() {
            return cx;
        }

        public double getCy() {
            return cy;
        }

        public List<JixBeanElementBean> getElements() {
            return elements;
        }

        public String getEndDecoration() {
            return endDecoration;
        }

        public String getId() {
            return id;
        }

        public String getKind() {
            return kind;
        }

        public String getLabel() {
            return label;
        }

        public double getPhi() {
            return phi;
        }

        public String getReco() {
            return reco;
        }

        public double getRotateAngle() {
            return rotateAngle;
        }

        public double getRx() {
            return rx;
        }

        public double getRy() {
            return ry;
        }

        public double getStartAngle() {
            return startAngle;
        }

        public String getStartDecoration() {
            return startDecoration;
        }

        public double getSweepAngle() {
            return sweepAngle;
        }

        public String getType() {
            return type;
        }

        public List<WordsBean> getWords() {
            return words;
        }

        public float getX1() {
            return x1;
        }

        public float getX2() {
            return x2;
        }

        public float getY1() {
            return y1;
        }

        public float getY2() {
            return y2;
        }

        public void setBoundingbox(BoundingBox boundingbox) {
            this.boundingbox = boundingbox;
        }

        public void setCx(double cx) {
            this.cx = cx;
        }

        public void setCy(double cy) {
            this.cy = cy;
        }

        public void setElements(List<JixBeanElementBean> elements) {
            this.elements = elements;
        }

        public void setEndDecoration(String endDecoration) {
            this.endDecoration = endDecoration;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setPhi(double phi) {
            this.phi = phi;
        }

        public void setReco(String reco) {
            this.reco = reco;
        }

        public void setRotateAngle(double rotateAngle) {
            this.rotateAngle = rotateAngle;
        }

        public void setRx(double rx) {
            this.rx = rx;
        }

        public void setRy(double ry) {
            this.ry = ry;
        }

        public void setStartAngle(double startAngle) {
            this.startAngle = startAngle;
        }

        public void setStartDecoration(String startDecoration) {
            this.startDecoration = startDecoration;
        }

        public void setSweepAngle(double sweepAngle) {
            this.sweepAngle = sweepAngle;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setWords(List<WordsBean> words) {
            this.words = words;
        }

        public void setX1(float x1) {
            this.x1 = x1;
        }

        public void setX2(float x2) {
            this.x2 = x2;
        }

        public void setY1(float y1) {
            this.y1 = y1;
        }

        public void setY2(float y2) {
            this.y2 = y2;
        }
    }
}
