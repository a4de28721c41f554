package com.oplus.note.search.utils

import com.google.gson.reflect.TypeToken
import com.oplus.note.repo.note.entity.PageResult

/**
 * @ClassName WebCardPageResultListType
 */
class WebCardPageResultListType : TypeToken<ArrayList<PageResult>>()
