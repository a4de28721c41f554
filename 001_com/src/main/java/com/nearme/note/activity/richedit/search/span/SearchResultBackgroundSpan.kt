package com.nearme.note.activity.richedit.search.span

/**
 * Marks a search match whose rounded background SearchTextBackgroundRender draws behind the text;
 * the span itself paints nothing.
 */
class SearchResultBackgroundSpan : ISearchResultSpan
