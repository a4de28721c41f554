// Stand-in for the AI unit's document export unit (note_export_doc), which turns the Word XML that the app writes into a
// document: each paragraph (w:p) becomes a paragraph of a .docx holding its text (the w:t runs) in order. Apache POI
// (poi-ooxml) writes the file.
package com.oplus.rensalia.core.base;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class WordExportUnit {
    private WordExportUnit() {
    }

    /** Writes the paragraphs of the Word XML at [xmlPath] into a document at [docPath]; false when either file fails. */
    static boolean export(String xmlPath, String docPath) {
        try (XWPFDocument document = new XWPFDocument(); OutputStream out = new FileOutputStream(docPath)) {
            NodeList paragraphs = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(xmlPath))
                    .getElementsByTagName("w:p");
            for (int i = 0; i < paragraphs.getLength(); i++) {
                NodeList runs = ((Element) paragraphs.item(i)).getElementsByTagName("w:t");
                StringBuilder text = new StringBuilder();
                for (int j = 0; j < runs.getLength(); j++) {
                    text.append(runs.item(j).getTextContent());
                }
                document.createParagraph().createRun().setText(text.toString());
            }
            document.write(out);
            return true;
        } catch (IOException | javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
            android.util.Log.e("WordExportUnit", "export failed: " + e);
            return false;
        }
    }
}
