package com.oplus.cloud.anchor;

/**
 * Anchor manager interface, provide get/set/delete anchor for all module.
 *
 */
public interface AbstractAnchorManager {
    /**
     * insert or update anchor
     */
    void setLast(String module, int type, long timestamp) ;

    /**
     * get last anchor
     *
     * @param module agent in application
     * @param type   sync type
     * @return last anchor
     */
    Anchor getLast(String module, int type);

    /**
     * delete anchor
     *
     * @param anchor anchor
     */
    void delete(Anchor anchor);


    /**
     * clear anchors of a module.
     */
    void clearAnchors(String module);
}
