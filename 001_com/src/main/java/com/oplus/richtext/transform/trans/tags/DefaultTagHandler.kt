/*
 * Tag handler that carries no data beyond the TagHandler marker type.
 */
package com.oplus.richtext.transform.trans.tags

class DefaultTagHandler : TagHandler
