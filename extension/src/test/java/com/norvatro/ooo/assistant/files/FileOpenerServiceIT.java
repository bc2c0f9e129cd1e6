/*
 * Integration tests of the file opener service in a running office, driven through the Office
 * helper. The open test registers a stub assistant and checks out a working copy. It opens that
 * copy read-only through the service, finds the loaded model with opened and checks
 * XStorable.isReadonly. It then opens a second file by URL with ReadOnly false and checks that it
 * is writable. Filter ordering is tested on OpenOfficeFilter instances built from property sets,
 * and the supported extensions come from a fresh service instance.
 */
package com.norvatro.ooo.assistant.files;

import com.norvatro.ooo.Office;
import com.norvatro.ooo.stub.StubAssistant;
import com.norvatro.ooo.util.PropertyValueSet;
import com.norvatro.ooo.util.ui.filesystem.filter.FilterDetection;
import com.norvatro.ooo.util.ui.filesystem.filter.OpenOfficeFilter;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStorable;
import com.sun.star.uno.UnoRuntime;
import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/** The public file opener service, as an assistant or another extension calls it. */
public class FileOpenerServiceIT {

    /**
     * Waits until the office lists the URL as open, then walks the desktop's components until one
     * is a model with exactly that URL. The loop never asks whether elements remain, so the wait
     * above must have seen the document first.
     */
    private static XModel opened(String url) throws Exception {
        Office.await(url + " opened", () -> Office.openDocuments().contains(url));
        com.sun.star.container.XEnumeration documents = Office.desktop().getComponents().createEnumeration();
        while (true) {
            XModel model = UnoRuntime.queryInterface(XModel.class, documents.nextElement());
            if (model != null && url.equals(model.getURL())) {
                return model;
            }
        }
    }

    @Test
    public void opensFilesAndUrlsReadOnlyOrNotWithGivenProperties() throws Exception {
        XFileOpenerService opener = FileOpenerService.create(Office.context());
        StubAssistant assistant = Office.registerAssistant();
        Office.createDocument("opener/local.odt", "local");
        // The leading slash makes the checkout path absolute within the stub workplace, unlike the
        // relative path given to createDocument.
        XLocalFile local = Office.checkout(assistant, "/opener/local.odt");

        opener.openFileReadOnly(local);
        XModel readOnly = opened(local.getURL());
        assertTrue(UnoRuntime.queryInterface(XStorable.class, readOnly).isReadonly());
        Office.close(readOnly);

        File other = Office.createDocument("opener/other.odt", "other");
        // ReadOnly is passed as an explicit false property, so the writable result comes from the
        // given properties rather than a default.
        opener.openUrl2(Office.url(other), new PropertyValue[]{Office.property("ReadOnly", Boolean.FALSE)});
        XModel writable = opened(Office.url(other));
        assertFalse(UnoRuntime.queryInterface(XStorable.class, writable).isReadonly());
        Office.close(writable);
        Office.removeAssistant(assistant);
    }

    /**
     * Every filter gets the same DocumentService, so the comparisons below only ever differ by
     * Type and Flags.
     */
    private static OpenOfficeFilter filter(String type, int flags) throws Exception {
        PropertyValueSet values = new PropertyValueSet();
        values.setProperty("Type", type);
        values.setProperty("Flags", flags);
        values.setProperty("DocumentService", "com.sun.star.text.TextDocument");
        return new OpenOfficeFilter(values, Office.context());
    }

    /** filters of one document service: a default one first, either way round; two defaults by type */
    @Test
    public void filtersSortTheDefaultFirst() throws Exception {
        OpenOfficeFilter word = filter("writer_MS_Word_2007", FilterDetection.FILTER_FLAG_DEFAULT);
        OpenOfficeFilter odt = filter("writer8", FilterDetection.FILTER_FLAG_DEFAULT);
        OpenOfficeFilter plain = filter("writer8", 0);
        // signum is taken because compareTo only promises a sign. A default sorts before a plain
        // filter of the same type (-1 and 1). With two defaults the type decides: "writer8" is
        // less than "writer_MS_Word_2007" because '8' comes before '_', so word.compareTo(odt) is
        // 1.
        assertEquals(Arrays.asList(-1, 1, 1, -1), Arrays.asList(Integer.signum(word.compareTo(plain)), Integer.signum(plain.compareTo(word)),
                Integer.signum(word.compareTo(odt)), Integer.signum(odt.compareTo(word))));
    }

    @Test
    public void listsTheExtensionsOfTheImportFilters() throws Exception {
        List<String> extensions = Arrays.asList(FileOpenerService.create(Office.context()).getSupportedExtensions());
        // The whole list is the failure message, so a missing extension shows what was found
        // instead.
        assertTrue(extensions.toString(), extensions.contains("odt") && extensions.contains("docx") && extensions.contains("ods"));
    }
}
