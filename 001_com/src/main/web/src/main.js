/*
 * The rich editor's page (assets/tiptap/index.html and the cover paint's assets/tiptapcoverpaint/index.html), bundled
 * by build.mjs: tiptap with the extensions that the editor's commands need, and the glue that plays the page's side of
 * the app's bridge. The app (WVJBWebView) sends WebViewJavascriptBridge._handleMessageFromJava({handlerName, data,
 * callbackId}), data being the JSON its caller wrote, and waits for WVJBInterface.notice({responseId, responseData});
 * the page calls the app's objects injectedAppVueObject (WebViewProxy) and injectedObject (JsObjectCache).
 * A note is kept as the app's raw HTML (what RawTextTransformVisitor reads): its lines in a <div>, a <br> between two, span
 * classes for the text styles, <ul><li class="checked|unchecked"> for check lists, <img src="attachment id"> between divs.
 */
import { Editor, Extension, Node, mergeAttributes } from '@tiptap/core'
import { Plugin, Selection } from '@tiptap/pm/state'
import { Decoration, DecorationSet } from '@tiptap/pm/view'
import StarterKit from '@tiptap/starter-kit'
import { TaskList, TaskItem } from '@tiptap/extension-list'
import { Table, TableRow, TableCell, TableHeader } from '@tiptap/extension-table'
import Image from '@tiptap/extension-image'
import Highlight from '@tiptap/extension-highlight'
import TextAlign from '@tiptap/extension-text-align'
import { TextStyle, Color, FontSize } from '@tiptap/extension-text-style'
import Link, { isAllowedUri } from '@tiptap/extension-link'
import { findPhoneNumbersInText } from 'libphonenumber-js'
import { find as findLinks } from 'linkifyjs'

const app = () => window.injectedObject
const log = (level, msg) => app()?.onJsLogPrint?.(level, 'TipTapPage', msg)
const handlers = {}

window.WebViewJavascriptBridge = {
  _handleMessageFromJava(message) {
    const handler = handlers[message.handlerName]
    if (!handler) {
      log('w', 'no handler for ' + message.handlerName)
      return
    }
    let data = message.data
    try { data = JSON.parse(data) } catch (e) { /* a plain string */ }
    let result = ''
    try {
      result = handler(data ?? {}) ?? ''
    } catch (e) {
      log('e', message.handlerName + ': ' + e)
    }
    if (message.callbackId != null) {
      const responseData = typeof result === 'string' ? result : JSON.stringify(result)
      window.WVJBInterface.notice(JSON.stringify({ responseId: message.callbackId, responseData }))
    }
  },
}

// Attachments that are not pictures (file, recording, link card): one block each, its attributes kept as the app sent them.
const Attachment = Node.create({
  name: 'attachment',
  group: 'block',
  atom: true,
  addAttributes: () => ({
    kind: { default: 'file', parseHTML: el => el.getAttribute('data-kind') },
    attachid: { default: '', parseHTML: el => el.getAttribute('attachid') },
    data: { default: '{}', parseHTML: el => el.getAttribute('data-attrs') },
  }),
  parseHTML: () => [{ tag: 'div.attachment' }],
  renderHTML({ node }) {
    const data = JSON.parse(node.attrs.data || '{}')
    const label = data.fileName || data.title || data.url || node.attrs.kind
    return ['div', { class: 'attachment', 'data-kind': node.attrs.kind, attachid: node.attrs.attachid, 'data-attrs': node.attrs.data }, label]
  },
})

const Picture = Image.extend({
  addAttributes() {
    return { ...this.parent?.(), attachid: { default: '', parseHTML: el => el.getAttribute('data-attachid') } }
  },
})

const NoteTable = Table.extend({
  addAttributes() {
    return { ...this.parent?.(), attachid: { default: null, parseHTML: el => el.getAttribute('attachid') } }
  },
})

// What the raw HTML keeps on a block besides its kind: a paragraph style (the style list's id: heading-, content- or
// quote-style- by the block) and a divider's style (hr-style-).
const BlockStyles = Extension.create({
  name: 'blockStyles',
  addGlobalAttributes: () => [
    { types: ['paragraph', 'heading', 'blockquote'], attributes: { paraStyle: { default: null, parseHTML: el => el.getAttribute('data-para-style'),
      renderHTML: a => (a.paraStyle ? { 'data-para-style': a.paraStyle, style: `font-family: "${a.paraStyle}"` } : {}) } } },
    { types: ['horizontalRule'], attributes: { hrStyle: { default: 'solid', parseHTML: el => el.getAttribute('data-style') || 'solid', renderHTML: a => ({ 'data-style': a.hrStyle }) } } },
  ],
})

// Find in note: every match of the searched words is marked, the current one apart.
const search = { terms: [], matches: [], index: -1 }
const Search = Extension.create({
  name: 'search',
  addProseMirrorPlugins: () => [new Plugin({
    props: {
      decorations(state) {
        return DecorationSet.create(state.doc, search.matches.map((m, i) =>
          Decoration.inline(m.from, m.to, { class: i === search.index ? 'search-current' : 'search-match' })))
      },
    },
  })],
})

// Typing on a line marks its phone numbers anew (the link extension's autolink marks the web and e-mail addresses), so a
// number typed digit by digit, or changed, is one link.
const PhoneLinks = Extension.create({
  name: 'phoneLinks',
  addProseMirrorPlugins: () => [new Plugin({
    appendTransaction(transactions, _, state) {
      const { $from } = state.selection
      if (!transactions.some(t => t.docChanged && !t.getMeta('init')) || !$from.parent.isTextblock) return null
      const tr = state.tr
      const link = state.schema.marks.link
      state.doc.nodesBetween($from.start(), $from.end(), (node, pos) => {
        const tel = node.marks.find(m => m.type === link && m.attrs.href?.startsWith('tel:'))
        if (tel) tr.removeMark(pos, pos + node.nodeSize, tel)
      })
      markPhones(tr, $from.parent, $from.before())
      return tr.doc.eq(state.doc) ? null : tr
    },
  })],
})

let editor = null
let title = null
let guid = ''

const TitleDoc = Node.create({ name: 'doc', topNode: true, content: 'paragraph' })

function mount() {
  if (editor) return
  editor = new Editor({
    element: document.getElementById('content'),
    extensions: [
      StarterKit.configure({ link: false, trailingNode: false }),
      // Text typed after a link stays plain text: the kit's link with autolink is inclusive.
      Link.extend({ inclusive: () => false }).configure({ openOnClick: false }), PhoneLinks,
      TaskList, TaskItem.configure({ nested: true }),
      NoteTable.configure({ resizable: false }), TableRow, TableCell, TableHeader,
      Picture, Attachment, Highlight, TextStyle, Color, FontSize, Search, BlockStyles,
      TextAlign.configure({ types: ['heading', 'paragraph'], alignments: ['start', 'center', 'end'] }),
    ],
    onUpdate: ({ transaction }) => {
      if (!transaction.getMeta('init')) app().onContentJsonUpdate(JSON.stringify(editor.getJSON()))
      reportState()
    },
    onSelectionUpdate: () => reportPictureSelection(),
    // A tap on a link opens the app's link menu: its address, where the tap was in CSS pixels, and the text position.
    editorProps: {
      handleClick(view, pos, event) {
        const link = event.target.closest?.('a[href]')
        if (!link || !view.dom.contains(link)) return false
        app().onLinkClick(link.getAttribute('href'), Math.round(event.clientX), Math.round(event.clientY), String(pos), 0)
        return true
      },
    },
    onFocus: () => app().onContentFocus(true),
    onBlur: () => app().onContentFocus(false),
  })
  title = new Editor({
    element: document.getElementById('title'),
    extensions: [TitleDoc, StarterKit.configure({ document: false })],
    onUpdate: ({ transaction }) => {
      if (!transaction.getMeta('init')) app().onTitleJsonUpdate(JSON.stringify(title.getJSON()))
      document.getElementById('title').classList.toggle('empty', title.isEmpty)
    },
    onFocus: () => app().onTitleFocus(true),
    onBlur: () => app().onTitleFocus(false),
  })
}

function reportState() {
  let attachments = 0
  editor.state.doc.descendants(node => { if (node.type.name === 'image' || node.type.name === 'attachment') attachments++ })
  app().onContentCountChange(editor.state.doc.textContent.length, attachments)
  app().undoAvailable(editor.can().undo())
  app().redoAvailable(editor.can().redo())
}

// A picture selected alone is a block selection: the app's block tool bar offers the picture's items, its AI menu among them.
let pictureSelected = false
function reportPictureSelection() {
  const picture = editor.state.selection.node?.type.name === 'image'
  if (picture === pictureSelected) return
  pictureSelected = picture
  app().onBlockOperationsUpdated(picture, picture ? JSON.stringify({ image__resize_image_min: 1 }) : '',
    picture ? JSON.stringify(['copy', 'cut', 'delete']) : '')
}

// ---- the app's raw HTML in and out ----

const esc = s => String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;')
// Each mark's class in the raw HTML and the tag that tiptap reads for it.
const MARKS = { bold: ['text-weight-bold', 'strong'], italic: ['text-italic', 'em'], underline: ['text-decoration-underline', 'u'], strike: ['text-line-through', 's'], highlight: ['text-highlight-active', 'mark'] }
const SPAN_TAGS = Object.fromEntries(Object.values(MARKS))
const BLOCK = /^(DIV|UL|OL|TABLE|IMG|P|H[1-6]|HR|BLOCKQUOTE)$/

/** A picture's thumbnail as the app's asset loader serves the files folder (Attachment.relativePath). */
const thumbnail = (noteId, attachId) => `/${noteId}/${attachId}_thumb.png`
/** Where the picture of attachment [attachId] stands in the note, or null. */
function picturePos(attachId) {
  let at = null
  editor.state.doc.descendants((node, pos) => { if (at === null && node.type.name === 'image' && node.attrs.attachid === attachId) at = pos })
  return at
}

/** A div of the raw HTML that stands for one block: its line's kind, paragraph style and alignment, or a divider. */
function divBlock(div) {
  const hr = [...div.classList].find(c => c.startsWith('hr-style-'))
  if (hr) { const rule = document.createElement('hr'); rule.setAttribute('data-style', hr.slice(9)); return rule }
  const heading = ['h1', 'h2', 'h3'].find(h => div.classList.contains(h))
  const p = document.createElement(heading || (div.classList.contains('quote') ? 'blockquote' : 'p'))
  p.innerHTML = div.innerHTML
  const align = [...div.classList].find(c => c.startsWith('align-'))
  if (align) p.style.textAlign = align.slice(6)
  const style = [...div.classList].find(c => /^(heading|content|quote)-style-/.test(c))
  if (style) p.setAttribute('data-para-style', style.replace(/^\w+-style-/, ''))
  return p
}

/**
 * The blocks of [parent] in the app's form: a plain div (or one that groups blocks) holds lines, a <br> between two; a
 * list, a table, a picture, an attachment or a div with classes is a block of its own, and a <br> beside it only parts it
 * from its neighbours.
 */
function blocksOf(parent) {
  const blocks = []
  let line = []
  let afterBlock = false
  let broke = false
  const close = () => { const p = document.createElement('p'); p.append(...line); blocks.push(p); line = [] }
  for (const node of [...parent.childNodes]) {
    if (node.nodeType === window.Node.TEXT_NODE && !line.length && /^\s*\n\s*$/.test(node.data)) continue
    const block = node.nodeType === window.Node.ELEMENT_NODE && BLOCK.test(node.tagName)
    if (node.nodeName === 'BR') {
      if (!afterBlock || line.length) close()
      afterBlock = false
    } else if (block) {
      if (line.length) close()
      if (node.tagName !== 'DIV' || node.classList.contains('attachment')) blocks.push(node)
      else if (node.classList.length && ![...node.children].some(c => BLOCK.test(c.tagName))) blocks.push(divBlock(node))
      else {
        const inner = blocksOf(node)
        // The empty div that the app's form keeps after a picture at the note's end is its empty last line.
        if (!inner.length && node.previousSibling?.nodeName === 'IMG' && !node.nextSibling) inner.push(document.createElement('p'))
        blocks.push(...inner)
      }
      afterBlock = true
    } else {
      line.push(node)
      afterBlock = false
    }
    broke = node.nodeName === 'BR'
  }
  if (line.length || broke) close()
  return blocks
}

/** The raw HTML as tiptap's extensions read it. */
function fromRaw(raw) {
  const box = document.createElement('div')
  box.innerHTML = raw || ''
  box.querySelectorAll('meta, title, style, script').forEach(e => e.remove())
  for (const span of box.querySelectorAll('span[class]')) {
    for (const cls of span.classList) {
      const tag = SPAN_TAGS[cls]
      if (tag) span.innerHTML = `<${tag}>${span.innerHTML}</${tag}>`
      else if (cls.startsWith('color_')) span.style.color = `var(--${cls.slice(6)}Color)`
      else if (cls.startsWith('text-size-')) span.style.fontSize = `${cls.slice(10)}em`
    }
  }
  for (const li of box.querySelectorAll('li.checked, li.unchecked')) {
    li.setAttribute('data-type', 'taskItem')
    li.setAttribute('data-checked', String(li.classList.contains('checked')))
    li.parentElement.setAttribute('data-type', 'taskList')
  }
  for (const img of box.querySelectorAll('img')) {
    const id = img.getAttribute('src') || ''
    img.setAttribute('data-attachid', id)
    if (!id.includes('/')) img.setAttribute('src', thumbnail(guid, id))
  }
  box.replaceChildren(...blocksOf(box))
  return box.innerHTML
}

function markup(text, marks = []) {
  let html = esc(text)
  for (const mark of marks) {
    if (MARKS[mark.type]) html = `<span class="${MARKS[mark.type][0]}">${html}</span>`
    else if (mark.type === 'link') html = `<a href="${esc(mark.attrs.href)}">${html}</a>`
    else if (mark.type === 'textStyle') {
      const classes = []
      const color = /^var\(--(.+)Color\)$/.exec(mark.attrs.color || '')
      if (color) classes.push('color_' + color[1])
      if (mark.attrs.fontSize) classes.push('text-size-' + parseFloat(mark.attrs.fontSize))
      if (classes.length) html = `<span class="${classes.join(' ')}">${html}</span>`
    }
  }
  return html
}

const inline = (nodes = []) => nodes.map(n => n.type === 'hardBreak' ? '<br>' : n.type === 'image' ? toRaw(n) : markup(n.text || '', n.marks)).join('')
// The inline content of a list item or a cell: its paragraphs one a line, nested lists after them.
const lines = (nodes = []) => nodes.map(n => n.type === 'paragraph' ? inline(n.content) : toRaw(n)).join('<br>')
/** A text block's classes: its kind, its paragraph style (under the block's [prefix]) and its alignment. */
function blockClass(n, kind, prefix) {
  const a = n.attrs || {}
  const classes = [kind, a.paraStyle && `${prefix}-style-${a.paraStyle}`, a.textAlign && a.textAlign !== 'start' && `align-${a.textAlign}`]
  return classes.some(Boolean) ? ` class="${classes.filter(Boolean).join(' ')}"` : ''
}

/** A node of tiptap's JSON as the app's raw HTML. */
function toRaw(n) {
  const inner = () => (n.content || []).map(toRaw).join('')
  switch (n.type) {
    case 'paragraph': { const cls = blockClass(n, '', 'content'); return cls ? `<div${cls}>${inline(n.content)}</div>` : inline(n.content) }
    case 'heading': return `<div${blockClass(n, `h${Math.min(n.attrs.level, 3)}`, 'heading')}>${inline(n.content)}</div>`
    case 'blockquote': return `<div${blockClass(n, 'quote', 'quote')}>${lines(n.content)}</div>`
    case 'bulletList': return `<ul>${inner()}</ul>`
    case 'orderedList': return `<ol${n.attrs.start > 1 ? ` start="${n.attrs.start}"` : ''}>${inner()}</ol>`
    case 'listItem': return `<li>${lines(n.content)}</li>`
    case 'taskList': return `<ul>${inner()}</ul>`
    case 'taskItem': return `<li class="${n.attrs.checked ? 'checked' : 'unchecked'}">${lines(n.content)}</li>`
    case 'table': return `<table${n.attrs.attachid ? ` attachid="${esc(n.attrs.attachid)}"` : ''}><tbody>${inner()}</tbody></table>`
    case 'tableRow': return `<tr>${inner()}</tr>`
    case 'tableCell': case 'tableHeader': return `<td>${lines(n.content)}</td>`
    case 'horizontalRule': return `<div class="hr-style-${esc(n.attrs.hrStyle)}"></div>`
    case 'image': return `<img src="${esc(n.attrs.attachid || n.attrs.src)}"${n.attrs.width ? ` width="${n.attrs.width}"` : ''}${n.attrs.height ? ` height="${n.attrs.height}"` : ''}>`
    case 'attachment': return `<div class="attachment" data-kind="${n.attrs.kind}" attachid="${esc(n.attrs.attachid)}" data-attrs="${esc(n.attrs.data)}"></div>`
    default: return inline(n.content)
  }
}

/**
 * The note as the app writes it (RichNoteTransformer, HtmlUtils.toHtml): its lines in one <div>, a <br> between two,
 * lists, tables and styled lines among them; a picture stands between two such divs.
 */
function noteRaw(nodes = []) {
  let html = ''
  let run = []
  for (const n of nodes) {
    if (n.type === 'image') { html += `<div>${run.join('<br>')}</div>${toRaw(n)}`; run = [] } else run.push(toRaw(n))
  }
  return `${html}<div>${run.join('<br>')}</div>`
}
const contentHtml = () => noteRaw(editor.getJSON().content)
const titleHtml = () => (title.isEmpty ? '' : `<div>${esc(title.getText())}</div>`)
/** The note's text, a line for each paragraph, heading, list item or cell. */
function plainText() {
  const lines = []
  editor.state.doc.descendants(node => {
    if (!node.isTextblock) return true
    lines.push(node.textBetween(0, node.content.size, '\n', '\n'))
    return false
  })
  return lines.join('\n')
}

/**
 * The phone numbers of a text block (at [pos]) marked as "tel:" links where no link stands, as the app's Linkify finds
 * them (gatherTelLinks): libphonenumber's possible numbers, numbers without a country code read in the locale's region,
 * of more than six digits with a first group of more than one character, the link the number normalized
 * (PhoneNumberUtils.normalizeNumber: digits and '+').
 */
function markPhones(tr, node, pos) {
  const link = tr.doc.type.schema.marks.link
  const text = node.textBetween(0, node.content.size, undefined, '\ufffc')
  for (const found of findPhoneNumbersInText(text, { defaultCountry: new Intl.Locale(navigator.language).region, leniency: 'POSSIBLE' })) {
    const raw = text.slice(found.startsAt, found.endsAt)
    const number = raw.replace(/[^\d+]/g, '')
    if (number.length <= 6 || raw.split(' ')[0].length < 2 || raw.split('-')[0].length < 2) continue
    const from = pos + 1 + found.startsAt
    const to = from + raw.length
    if (!tr.doc.rangeHasMark(from, to, link)) tr.addMark(from, to, link.create({ href: 'tel:' + number }))
  }
}

/** The web addresses, e-mail addresses and phone numbers in the note's text marked as links, as they are marked while typing. */
function markLinks({ tr }) {
  const link = tr.doc.type.schema.marks.link
  tr.doc.descendants((node, pos) => {
    if (!node.isTextblock) return true
    for (const found of findLinks(node.textBetween(0, node.content.size, undefined, '\ufffc'), { defaultProtocol: 'http' })) {
      const from = pos + 1 + found.start
      const to = pos + 1 + found.end
      if (found.isLink && isAllowedUri(found.href) && !tr.doc.rangeHasMark(from, to, link)) tr.addMark(from, to, link.create({ href: found.href }))
    }
    markPhones(tr, node, pos)
    return false
  })
  return true
}

function setContent(target, html, json) {
  let content = fromRaw(html)
  if (json) { try { content = JSON.parse(json) } catch (e) { log('w', 'bad content json') } }
  const chain = target.chain().setMeta('addToHistory', false).setMeta('init', true).setContent(content)
  ;(target === editor ? chain.command(markLinks) : chain).run()
}

function load(info) {
  mount()
  if (info.guid !== undefined) guid = info.guid
  if (info.title !== undefined || info.tiptapTitleJson) setContent(title, info.title, info.tiptapTitleJson)
  if (info.titleHintText) document.getElementById('title').setAttribute('data-hint', info.titleHintText)
  setContent(editor, info.content, info.tiptapContentJson)
  reportState()
  return 'true'
}

// ---- the app's commands ----

/** A position the app names: "start", "end", or a number. */
const where = position => (position === 'start' || position === 'end' ? position : position !== '' && position != null && !isNaN(position) ? Number(position) : 'end')

/** The document position at a plain-text offset. */
function textPos(offset) {
  let pos = null
  let seen = 0
  editor.state.doc.descendants((node, at) => {
    if (pos !== null) return false
    if (node.isText) {
      if (seen + node.text.length >= offset) pos = at + offset - seen
      seen += node.text.length
    }
  })
  return pos ?? editor.state.doc.content.size
}

function mark(name, on) {
  editor.chain().focus()[on === false ? 'unsetMark' : 'setMark'](name).run()
  return 'true'
}

/** A list turned on or off where the cursor stands. */
function list(name, toggle, enabled) {
  if (editor.isActive(name) !== (enabled !== false)) editor.chain().focus()[toggle]().run()
  return 'true'
}

/**
 * An attachment where the cursor stands (the rest of its line after it), or after the selected picture; the cursor goes
 * after it, onto a new line where nothing follows it, so a next insert lands after it.
 */
function insertBlock(node, needFocus) {
  const chain = editor.chain()
  if (needFocus !== false) chain.focus()
  const { selection } = editor.state
  ;(selection.node ? chain.insertContentAt(selection.to, node) : chain.insertContent(node)).command(({ tr }) => {
    // The insert leaves the block selected, or the cursor on the rest of the line after it.
    const end = tr.selection.node ? tr.selection.to : tr.selection.$from.before()
    if (tr.doc.resolve(end).nodeAfter) tr.setSelection(Selection.near(tr.doc.resolve(end), 1))
    else tr.insert(end, tr.doc.type.schema.nodes.paragraph.create()).setSelection(Selection.near(tr.doc.resolve(end + 1)))
    return true
  }).run()
  return 'true'
}

/** Where the block of attachment [id] (a picture, a file, a recording, a card or a table) stands in the note, or null. */
function blockPos(id) {
  let at = null
  editor.state.doc.descendants((node, pos) => { if (at === null && node.attrs.attachid === id) at = pos; return at === null })
  return at
}

/** A new block's attachment id. */
const newId = () => crypto.randomUUID?.() ?? String(Date.now())

const attachment = (kind, attrs) => ({ type: 'attachment', attrs: { kind, attachid: attrs.attachId || '', data: JSON.stringify(attrs) } })

function find(step) {
  const count = search.matches.length
  if (count && (step || search.index >= 0)) {
    search.index = search.index < 0 ? 0 : (search.index + step + count) % count
    const m = search.matches[search.index]
    editor.chain().setTextSelection({ from: m.from, to: m.to }).scrollIntoView().run()
  }
  editor.view.dispatch(editor.state.tr.setMeta('search', true))
  app().onMatchResultUpdate(search.matches.length, Math.max(search.index, 0))
  return String(search.matches.length)
}

/** A paragraph style of the style lists set on the text blocks where the cursor stands ('' for the plain style). */
function paraStyle(style) {
  const chain = editor.chain().focus()
  for (const type of ['paragraph', 'heading', 'blockquote']) chain.updateAttributes(type, { paraStyle: style || null })
  chain.run()
  return 'true'
}

const TITLE_LEVELS = { title: 1, subtitle: 2, small_title: 3 }
/** Pictures put in before their files were saved, by attachment id. */
const unsaved = new Set()

Object.assign(handlers, {
  // The app mounts the editor once the page's app is up (true), and takes it off when its web view goes back to the cache (false).
  callAttachTipTapFromJava(attach) {
    if (attach === false) {
      editor?.destroy(); title?.destroy(); editor = title = null
      return 'true'
    }
    mount()
    app().onTipTapMounted()
    return 'true'
  },
  callInitContentFromJava: load,
  callUpdateContentFromJava: load,
  callGetHtmlFromJava: () => contentHtml(),
  callGetContentJsonFromJava: () => ({
    text: plainText(),
    htmlData: { title: titleHtml(), content: contentHtml() },
    textIncludePaint: [{ text: plainText(), isPaint: false, paintId: '' }],
  }),
  // The editor's container wraps the CSS parameters as {params}, the cover paint's sends them bare.
  callSetBasicCssParamsFromJava(data) {
    const params = data.params ?? data
    document.documentElement.dir = params.dir || 'ltr'
    const style = document.documentElement.style
    if (params.titleFontWght) style.setProperty('--title-weight', params.titleFontWght)
    if (params.contentFontWght) style.setProperty('--content-weight', params.contentFontWght)
    return 'true'
  },
  callSetSkinCssParamsFromJava(data) {
    const params = data.params ?? data
    const style = document.documentElement.style
    style.setProperty('--background', params.backgroundColorCss || 'transparent')
    style.setProperty('--title-color', params.titleSkinCss?.textColor || 'inherit')
    style.setProperty('--title-hint-color', params.titleSkinCss?.hintTextColor || 'gray')
    style.setProperty('--title-align', params.titleSkinCss?.align || 'start')
    style.setProperty('--content-color', params.contentSkinCss?.textColor || 'inherit')
    style.setProperty('--content-align', params.contentSkinCss?.align || 'start')
    return 'true'
  },
  // The editor to focus is 0 for the title, 1 (or -1, none named) for the content (TiptapFocusInfo).
  callFocusFromJava: ({ mode, focusedEditor, position }) => { ((mode ?? focusedEditor) === 0 ? title : editor).commands.focus(where(position)); return 'true' },
  callFocusEditorFromJava: ({ position }) => { editor.commands.focus(where(position)); return 'true' },
  callClearFocusFromJava: () => { editor.commands.blur(); title.commands.blur(); return 'true' },
  // Select all (the AI writing's whole note): the answer is the note's HTML.
  callSelectAllFromJava() {
    editor.chain().focus().selectAll().run()
    return contentHtml()
  },
  // The block of attachment nodeId selected, so that a picture put in next goes after it; without one, the caret at the
  // text offset position, or where it stands for -1.
  callFocusAtFromJava({ nodeId, position }) {
    const at = nodeId ? blockPos(nodeId) : null
    if (at !== null) editor.chain().focus().setNodeSelection(at).run()
    else editor.commands.focus(position >= 0 ? textPos(position) : null)
    return 'true'
  },
  // Where the page is scrolled to, in CSS pixels.
  callGetScrollPositionFromJava: () => ({ x: window.scrollX, y: window.scrollY }),
  callSelectRangeFromJava({ from, to }) {
    const range = { from: textPos(from), to: textPos(to) }
    editor.chain().focus().setTextSelection(range).run()
    return editor.state.doc.textBetween(range.from, range.to, '\n')
  },
  // The text-style panel (RichToolbarItemClickListenerImpl): each flag is the state the user picked.
  callToggleBoldFromJava: ({ isUserAction }) => mark('bold', isUserAction),
  callToggleItalicFromJava: ({ isUserAction }) => mark('italic', isUserAction),
  callToggleStrikethroughFromJava: ({ isUserAction }) => mark('strike', isUserAction),
  callSetUnderlineFromJava: ({ colorType }) => mark('underline', colorType != null),
  callSetTextHighlightFromJava: ({ colorType }) => mark('highlight', colorType != null),
  callSetTextColorTypeFromJava({ colorType }) {
    const chain = editor.chain().focus()
    ;(colorType ? chain.setColor(`var(--${colorType}Color)`) : chain.unsetColor()).run()
    return 'true'
  },
  callSetTextSizeFromJava: ({ textSize }) => { editor.chain().focus().setFontSize(`${textSize / 16}em`).run(); return 'true' },
  callSetTextAlignFromJava: ({ align }) => { editor.chain().focus().setTextAlign(align).run(); return 'true' },
  callSetTitleStyleFromJava({ style, isActive }) {
    const chain = editor.chain().focus()
    ;(isActive === false ? chain.setParagraph() : chain.setHeading({ level: TITLE_LEVELS[style] || 1 })).run()
    return 'true'
  },
  callSetBodyTextFromJava: () => { editor.chain().focus().setParagraph().run(); return 'true' },
  callSetBlockQuoteFromJava: ({ enabled }) => list('blockquote', 'toggleBlockquote', enabled),
  // The divider's style: solid, dashed, freehand or double.
  callAddHorizontalRuleFromJava: ({ style }) => editor.chain().focus().setHorizontalRule().command(({ tr }) => {
    // The rule just set is the last before the cursor.
    let rule = null
    tr.doc.nodesBetween(0, tr.selection.from, (node, pos) => { if (node.type.name === 'horizontalRule') rule = pos })
    if (rule !== null) tr.setNodeAttribute(rule, 'hrStyle', style || 'solid')
    return true
  }).run(),
  // The text block panel's style list and the font style list (job 26's paragraph styles) name a paragraph style; a
  // picture's attachment id comes in the same message once its file is saved (SAVE_PICTURE_COMPLETE): its placeholder
  // then gives way to its thumbnail.
  callSetParagraphStyleFromJava: ({ style }) => paraStyle(style),
  callSetFontFamilyFromJava({ family }) {
    const picture = picturePos(family)
    if (picture !== null) editor.view.dispatch(editor.state.tr.setNodeAttribute(picture, 'src', thumbnail(guid, family)).setMeta('addToHistory', false))
    return unsaved.delete(family) || picture !== null ? 'true' : paraStyle(family)
  },
  callSetBulletListFromJava: ({ enabled }) => list('bulletList', 'toggleBulletList', enabled),
  callSetOrderedListFromJava: ({ enabled }) => list('orderedList', 'toggleOrderedList', enabled),
  callSetTaskListFromJava: ({ enabled }) => list('taskList', 'toggleTaskList', enabled),
  callIndentFromJava: () => editor.chain().focus().sinkListItem(editor.isActive('taskItem') ? 'taskItem' : 'listItem').run(),
  callOutdentFromJava: () => editor.chain().focus().liftListItem(editor.isActive('taskItem') ? 'taskItem' : 'listItem').run(),
  // Tables: the insert (WVNoteViewEditFragment.doInsertTable) and the table menu's row and column items
  // (TableOptionMenu ids 0 to 3, as onCreateViewLambda50 sends them).
  callBindTouchHandlerFromJava: () => editor.chain().focus().insertTable({ rows: 3, cols: 3, withHeaderRow: false })
    .updateAttributes('table', { attachid: newId() }).run(),
  callGetHeightFromJava: () => editor.chain().focus().addRowAfter().run(),
  callGetSelectionStartFromJava: () => editor.chain().focus().deleteRow().run(),
  callGetWidthFromJava: () => editor.chain().focus().addColumnAfter().run(),
  callGetAlignStateFromJava: () => editor.chain().focus().deleteColumn().run(),
  // Inserts: pictures, files, recordings and link cards.
  // A picture whose file is not saved yet (srcExist false) shows its placeholder until the save's notice.
  callInsertImageFromJava({ info, needFocus }) {
    const saved = info.srcExist !== false
    if (!saved) unsaved.add(info.attachId)
    return insertBlock({ type: 'image', attrs: { src: saved ? info.src : info.placeholderRelativePath || info.src, attachid: info.attachId, width: info.width, height: info.height } }, needFocus)
  },
  // The camera, the album and handwriting hand over the picture's attachment row; its thumbnail is served from the files folder.
  callInsertImagesInNotAttachFromJava: ({ attachment, needFocus }) => insertBlock({ type: 'image', attrs: {
    src: thumbnail(attachment.richNoteId, attachment.attachmentId), attachid: attachment.attachmentId,
    width: attachment.picture?.width, height: attachment.picture?.height } }, needFocus),
  callInsertFileCardFromJava: ({ data, needFocus }) => insertBlock(attachment('file', data), needFocus),
  callInsertRecordFromJava: ({ attr, needFocus }) => insertBlock(attachment('record', attr), needFocus),
  callInsertCardFromJava: ({ attr, needFocus }) => insertBlock(attachment('card', attr), needFocus),
  // The link menu's "Show as card" (Web.onPopupItemClick) names a link's address: the first link to it gives way to a
  // link card, whose node the app registers (onNodeAdded) and whose page's title it is asked for (getUrlTitle, the card
  // list as JSON, 0 for a card made here); its answer comes back in callUpdateCardFromJava.
  callScrollToAnchorFromJava({ url }) {
    let at = null
    editor.state.doc.descendants((node, pos) => { if (at === null && node.marks.some(m => m.type.name === 'link' && m.attrs.href === url)) at = pos; return at === null })
    if (at === null) return ''
    const attrs = { title: '', content: '', url, cover: '', attachId: newId(), contentLoaded: false }
    editor.chain().setTextSelection(at).extendMarkRange('link', { href: url }).insertContent(attachment('card', attrs)).run()
    app().onNodeAdded('card', JSON.stringify(attrs))
    app().getUrlTitle(JSON.stringify([attrs]), 0)
    return 'true'
  },
  // A link card's page read by the app (UrlContentGetter, through WebViewContainerImpl.updateCard): card nodeId takes its
  // title, description, icon, error and loaded state.
  callUpdateCardFromJava({ attr, nodeId }) {
    const at = blockPos(nodeId)
    if (at === null) return ''
    const data = JSON.stringify({ ...JSON.parse(editor.state.doc.nodeAt(at).attrs.data || '{}'), ...attr })
    editor.view.dispatch(editor.state.tr.setNodeAttribute(at, 'data', data).setMeta('addToHistory', false))
    return 'true'
  },
  // A picture replaced by another (the AI enhance's result, DataOperatorController.updateImage): the block of attachment
  // nodeId takes the new picture's id, source and size.
  callUpdateImageFromJava({ nodeId, info }) {
    const at = picturePos(nodeId)
    if (at === null) return ''
    const attrs = { ...editor.state.doc.nodeAt(at).attrs, src: info.src, attachid: info.attachId, width: info.width, height: info.height }
    editor.view.dispatch(editor.state.tr.setNodeMarkup(at, undefined, attrs))
    return 'true'
  },
  // The selected picture block, and a picture's place on the page by its attachment id (the AI menu's picture tools).
  callGetSelectionInfoFromJava() {
    const node = editor.state.selection.node
    return node?.type.name === 'image' ? [{ attachId: node.attrs.attachid, attachType: 'image', src: node.attrs.src }] : []
  },
  callInsertHtmlFromJava({ attachId }) {
    const r = [...document.querySelectorAll('#content img')].find(e => e.getAttribute('attachid') === attachId)?.getBoundingClientRect()
    return r ? { x: r.left, y: r.top, width: r.width, height: r.height } : ''
  },
  // Find in note first lists the page's drawings (pictures, by attachment id); the app keeps those with a paint's text.
  callGetPaintAttachmentIdsFromJava() {
    const ids = []
    editor.state.doc.descendants(node => { if (node.type.name === 'image') ids.push(node.attrs.attachid) })
    return ids
  },
  callUndoFromJava: () => editor.commands.undo(),
  callRedoFromJava: () => editor.commands.redo(),
  // Find in note (WVSearchOperationController): the typed words, then the previous and next match.
  callStartSearchFromJava({ data = {} }) {
    search.terms = (data.searchList || []).filter(Boolean).map(t => t.toLowerCase())
    search.matches = []
    editor.state.doc.descendants((node, pos) => {
      if (!node.isText) return
      const text = node.text.toLowerCase()
      for (const term of search.terms) {
        for (let i = text.indexOf(term); i >= 0; i = text.indexOf(term, i + term.length)) search.matches.push({ from: pos + i, to: pos + i + term.length })
      }
    })
    search.matches.sort((a, b) => a.from - b.from)
    search.index = data.highLightFirstOne === false ? -1 : 0
    return find(0)
  },
  callSearchNextFromJava: () => find(1),
  callSearchPreviousFromJava: () => find(-1),
  callClearSearchHighlightFromJava() {
    search.terms = []; search.matches = []; search.index = -1
    editor.view.dispatch(editor.state.tr.setMeta('search', true))
  },
  // PDF export (ExportPdfActivity) prints the page as it stands: read only, no caret and no search marks.
  callPrepareForPrintFromJava() {
    handlers.callClearSearchHighlightFromJava()
    editor.setEditable(false, false); title.setEditable(false, false)
    document.body.classList.add('print')
    return 'true'
  },
  // Share as a picture (WVNoteViewEditFragment.doPictureCapturePre): the width in dp the page needs to show its tables
  // whole, 0 without a table (the web view is widened to it when it passes the screen); then the title's and the
  // content's heights in dp (getTitleAndContentEditorHeight of WVCaptureScreenHelper and of the cover paint's presenter).
  callSetWrapFromJava: ({ measureTable }) => (measureTable && document.querySelector('#content table') ? document.documentElement.scrollWidth : 0),
  callGetEditorsHeightFromJava: () => ['title', 'content'].map(id => document.getElementById(id).getBoundingClientRect().height),
  // AI writing: the kit's result (HTML) takes the selection's place; the answer is the text's change in length, which
  // the app's toast tells as added or removed (showInsertOrReplaceResultLen).
  callReplaceAigcTextFromJava({ text }) {
    const before = editor.state.doc.textContent.length
    editor.chain().focus().insertContent(text || '').run()
    return String(editor.state.doc.textContent.length - before)
  },
  // The app drops the rewrite's streamed block (handleAigcRewriteDelete); the page streams none into the note.
  callSetEntityFromJava: () => 'true',
})

window.addEventListener('DOMContentLoaded', () => {
  const mounted = window.injectedAppVueObject?.onAppVueMounted()
  log('i', 'app mounted ' + mounted)
})
