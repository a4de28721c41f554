/*
 * Marker interface that lets code recognize spans highlighting search results.
 */
package com.nearme.note.activity.richedit.search.span

interface ISearchResultSpan
