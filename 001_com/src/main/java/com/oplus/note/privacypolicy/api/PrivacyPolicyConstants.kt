/*
 * Groups the privacy enums. DialogType names the notice, consent, update and withdrawal prompts,
 * and ActivityType names the policy pages that can be opened.
 */
package com.oplus.note.privacypolicy.api

/**
 * 这里存放UI交互，API交互相关常量。
 */
class PrivacyPolicyConstants {

    /**
     * Entries hold no fields, so each one is known only by its name and position.
     */
    enum class DialogType {
        USER_NOTICE,  // App用户声明弹框
        USER_OLD_NOTICE,
        USE_BASIC_SKILLS,
        STILL_USE_BASIC_SKILLS,
        //撤回个人信息
        WITHDRAW_PERSONAL_INFOR,
        UPDATE_BASIC,
        UPDATE_EXTRA,
        AGREE_AI_SUMMARY,
        AGREE_AI_REWRITE,
        AGREE_AI_GRAFFITI,
        USER_NOTICE_EXPORT,
        WITHDRAW_PERSONAL_INFO_EXPORT,
        AGREE_MEDIA_USE,
        DMP_ENHANCEMENT,
        AGREE_USE_H5_SHARE,
        WITHDRAW_PERSONAL_INFOR_CLOUD_SYNC,
    }

    /**
     * The privacy pages that PrivacyPolicyProvider.showDialog opens.
     */
    enum class ActivityType {
        PRIVACY_POLICY,  // 隐私政策
        PRIVACY_POLICY_SYSTEM,  // 隐私政策系统默认
        PERSONAL_INFOR,  // 个人信息
        USER_AGREEMENT,  // 服务条款
    }

}
