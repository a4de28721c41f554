// Bundles the page into the app's assets, for the editor and for the cover paint (`npm run build`, which Maven runs
// before tools/prepare.py packs the assets). The bundle is not tracked.
import { build } from 'esbuild'
import { copyFileSync, mkdirSync } from 'node:fs'

const here = new URL('.', import.meta.url).pathname
for (const page of ['tiptap', 'tiptapcoverpaint']) {
  const dir = `${here}../assets/${page}`
  mkdirSync(dir, { recursive: true })
  await build({ entryPoints: [`${here}src/main.js`], bundle: true, minify: true, format: 'iife', target: 'chrome80', outfile: `${dir}/editor.js`, logLevel: 'warning' })
  copyFileSync(`${here}index.html`, `${dir}/index.html`)
}
