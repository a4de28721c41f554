package com.valberen.vfxsdk.doodleengine.data

/**
 * 保存参数的数据
 * @param imagePath 背景图片的存放路径
 * @param dataPath 笔迹数据的存放路径
 * @param mixturePath 可编辑数据的存放路径
 * @param maxFileSize 文件大小上限，单位字节数
 * @param force 是否强制存储数据
 * @param reco 是否要算法数据
 * @param isLockScreenAutoSave 是否为锁屏自动保存
 * @param isKeepTopBlank 是否保持画布顶部空白
 * @param cutKeepSpace 保持画布顶部空白的空白像素值
 * @param clearChanges 是否清除保存记录
 */
data class SaveParamData(
    var imagePath: String? = null,
    val dataPath: String,
    val mixturePath: String,
    val type: Int = 0,
    val maxFileSize: Long = 1024L * 1024L * 40L,
    val force: Boolean = false,
    val reco: Boolean = true,
    val taskId: String? = null,
    val isLockScreenAutoSave: Boolean = false,
    val isKeepTopBlank: Boolean = false,
    val cutKeepSpace:Int = 0,
    val clearChanges: Boolean = false
) {
    /**
     * 需要算法数据且 mixturePath 非空时返回 true
     */
    fun saveReco(): Boolean {
        // mixturePath is non-null, so an empty string is the only way to opt out; reco alone is
        // not enough to produce algorithm data.
        return reco && mixturePath.isNotEmpty()
    }
}
