// Writes the app's Quran data from the npm packages quran-json (text, French translation,
// transliteration, names) and quran-meta (hizb quarters) into <out>/res and <out>/assets,
// in the formats that SourateManager and HizbManager read.
import { mkdirSync, readFileSync, writeFileSync } from 'node:fs';
import { createRequire } from 'node:module';
import { HizbQuarterList, findSurahAyahByAyahId } from 'quran-meta/hafs';

const out = process.argv[2];
const require = createRequire(import.meta.url);
const json = (name) => JSON.parse(readFileSync(require.resolve('quran-json/dist/' + name), 'utf8'));
const french = json('quran_fr.json');
const phonetic = json('quran_transliteration.json');

const xml = (s) => s.replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
const aapt = (s) => xml(s).replace(/\\/g, '\\\\').replace(/'/g, "\\'").replace(/"/g, '\\"').replace(/^([@?])/, '\\$1');

// res/values: titre_sourate ("French name (Transliterated name)") and _1.._114 (French verses)
let values = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n<string-array name="titre_sourate">\n';
for (const s of french) values += `<item>${aapt(s.translation + ' (' + s.transliteration + ')')}</item>\n`;
values += '</string-array>\n';
for (const s of french) {
  values += `<string-array name="_${s.id}">\n`;
  for (const v of s.verses) values += `<item>${aapt(v.translation)}</item>\n`;
  values += '</string-array>\n';
}
values += '</resources>\n';

// assets/quran.xml: sura and aya attributes in the order the reader takes them (index, then name/text)
let quran = '<?xml version="1.0" encoding="utf-8"?>\n<quran>\n';
for (const s of french) {
  quran += `<sura index="${s.id}" name="${xml(s.name)}">\n`;
  for (const v of s.verses) quran += `<aya index="${v.id}" text="${xml(v.text)}"/>\n`;
  quran += '</sura>\n';
}
quran += '</quran>\n';

// assets/transliteration.txt: s|v|text
let translit = '';
for (const s of phonetic) for (const v of s.verses) translit += `${s.id}|${v.id}|${v.transliteration.replace(/[|\n]/g, ' ')}\n`;

// assets/tajwid.txt: marks only for what the Uthmani text shows. A mark covers the letter and the
// diacritics that follow it: h hamzat wasl, g noon/meem with shadda, q qalqala letter with sukun,
// m letter with maddah.
const isMark = (c) => /[\u064B-\u065F\u0670\u06D6-\u06ED]/.test(c);
function marks(text) {
  const found = [];
  for (let i = 0; i < text.length; i++) {
    if (isMark(text[i]) || text[i] === ' ') continue;
    let end = i;
    while (end + 1 < text.length && isMark(text[end + 1])) end++;
    const signs = text.slice(i + 1, end + 1);
    let c = null;
    if (text[i] === '\u0671') c = 'h';
    else if ('\u0646\u0645'.includes(text[i]) && signs.includes('\u0651')) c = 'g';
    else if ('\u0642\u0637\u0628\u062C\u062F'.includes(text[i]) && /[\u0652\u06E1]/.test(signs)) c = 'q';
    else if (signs.includes('\u0653')) c = 'm';
    if (c) found.push(`${c}=${i}-${end}`);
    i = end;
  }
  return found;
}
let tajwid = '';
for (const s of french) {
  tajwid += `sourate ${s.id}\n`;
  for (const v of s.verses) {
    const m = marks(v.text);
    tajwid += `${s.id}:${v.id}${m.length ? '#' + m.join('|') : ''}\n${v.text}\n`;
  }
}

// assets/quran-data.xml: the 240 hizb quarters in order (sura and aya at attribute positions 1 and 2)
let data = '<?xml version="1.0" encoding="utf-8"?>\n<quran>\n<hizbs>\n';
for (let q = 1; q <= 240; q++) {
  const [sura, aya] = findSurahAyahByAyahId(HizbQuarterList[q]);
  data += `<quarter index="${q}" sura="${sura}" aya="${aya}"/>\n`;
}
data += '</hizbs>\n</quran>\n';

mkdirSync(out + '/res/values', { recursive: true });
mkdirSync(out + '/assets', { recursive: true });
writeFileSync(out + '/res/values/quran.xml', values);
writeFileSync(out + '/assets/quran.xml', quran);
writeFileSync(out + '/assets/transliteration.txt', translit);
writeFileSync(out + '/assets/tajwid.txt', tajwid);
writeFileSync(out + '/assets/quran-data.xml', data);
