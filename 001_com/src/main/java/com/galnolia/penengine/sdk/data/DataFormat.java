package com.galnolia.penengine.sdk.data;

/**
 * Format codes returned by getFileDataFormat; 0 means the file was not found or its format is
 * unknown.
 */
public class DataFormat {

    /**
     * unknown type
     */
    public final static int UNKNOWN = 0;
    /**
     * ent format
     * ink point which includes recognized result
     * page which includes background image
     * highlighter support
     */
    public final static int SINGLE_ENT_ASA = 1;
    /**
     * ent format
     * ink point which includes recognized result
     * ink point which includes handwriting recognition library sc2.0 result
     * ink point which includes limited stroke buffer when loading file
     * page which includes background image
     * highlighter support
     */
    public final static int SINGLE_ENT_HW = 2;

    /**
     * ent format
     * ink point which includes handwriting recognition library sc2.0 result
     * ink point which includes limited stroke buffer when loading file
     */
    public final static int SINGLE_HW = 4;

    /**
     * support point and index of ink data in ent format file
     * page which includes background image
     * highlighter support
     * support same ink data interaction behavior as SINGLE_ENT format
     */
    public final static int SINGLE_ASA = 5;

}
