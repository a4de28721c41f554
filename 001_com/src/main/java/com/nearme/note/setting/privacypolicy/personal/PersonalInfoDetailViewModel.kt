/*
 * Loads privacy-collection records of one type on the IO dispatcher, drops repeated contents, and
 * posts a count and, for some types, an encrypted content string to LiveData. queryPageData only
 * turns a page index into a type key and calls query. Both results go out through postValue, so
 * they reach observers on the main thread.
 */
package com.nearme.note.setting.privacypolicy.personal

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.nearme.note.db.entities.CollectPrivacy
import com.nearme.note.model.CollectPrivacyRepository
import com.nearme.note.util.PrivacyEncryptUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PersonalInfoDetailViewModel: ViewModel() {

    var collectCount = MutableLiveData<Int>()
    /**
     * Stays "/" unless query runs for a type where isDisplayContentIncrease is true.
     */
    var collectContent = MutableLiveData("/")

    fun query(type:String, timeFilter:Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val collectPrivacyList = CollectPrivacyRepository.getCollectionContents(type, timeFilter)
            val tmpSet = HashSet<String>()
            val tmpList = arrayListOf<CollectPrivacy>()
            for (item in collectPrivacyList) {
                // add returns false for content already seen, so only the first record of each
                // content is kept, in list order.
                if (tmpSet.add(item.content)){
                    tmpList.add(item)
                }
            }
            val count: Int
            val tmpCollectPrivacyList = tmpList.map { it.content ?: "" }
            // For example, contents a, b, a count as 2 here; for other types, contents 3, x, 3 sum
            // to 6 over the full list, repeats included.
            if (CollectPrivacyRepository.isDisplayContentIncrease(type)) {
                count = tmpCollectPrivacyList.size
            } else {
                // Other types store a numeric count per record; add them up
                count = collectPrivacyList.filter { it.content.toIntOrNull() != null }.sumOf { it.content.toInt() }
            }
            if (CollectPrivacyRepository.isDisplayContentIncrease(type)) {
                val collectionContent = PrivacyEncryptUtil.encryptContent(type, tmpCollectPrivacyList)
                collectContent.postValue(collectionContent)
            }
            collectCount.postValue(count)
        }
    }
    fun queryPageData(currPageIndex: Int, timeFilter: Int) {
        when(currPageIndex) {
            0 -> query("contact", timeFilter)
            1 -> query("ai_rewrite", timeFilter)
            2 -> query("ai_graphics", timeFilter)
            3 -> query("feedback", timeFilter)
            4 -> query("log", timeFilter)
            5 -> query("statistics", timeFilter)
            6 -> query("guId", timeFilter)
            7 -> query("brand", timeFilter)
            8 -> query("os", timeFilter)
            9 -> query("model", timeFilter)
            else -> {}
        }
    }
}
