// Stand-in for com.oplus.screenshot.common.feature.SystemPropertiesUtil (screenshot editor SDK): reads of system properties.
package com.oplus.screenshot.common.feature

object SystemPropertiesUtil {

    /** How a property's text is read. */
    enum class PropertyType {
        BOOLEAN,
        STRING,
    }

    /** The property's value, read once and kept; an unset property gives its default. */
    @JvmStatic
    fun getValue(property: SystemProperty): Any {
        property.value?.let { return it }
        val text = android.os.SystemProperties.get(property.property, "")
        val value: Any = when (property.type) {
            PropertyType.BOOLEAN -> if (text.isEmpty()) property.default else text == "1" || text.equals("true", true)
            PropertyType.STRING -> text
        }
        property.value = value
        return value
    }
}
