package com.norvatro.ooo.assistant.files;

import com.norvatro.ooo.Office;
import com.norvatro.ooo.stub.StubAssistant;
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
        XLocalFile local = Office.checkout(assistant, "/opener/local.odt");

        opener.openFileReadOnly(local);
        XModel readOnly = opened(local.getURL());
        assertTrue(UnoRuntime.queryInterface(XStorable.class, readOnly).isReadonly());
        Office.close(readOnly);

        File other = Office.createDocument("opener/other.odt", "other");
        opener.openUrl2(Office.url(other), new PropertyValue[]{Office.property("ReadOnly", Boolean.FALSE)});
        XModel writable = opened(Office.url(other));
        assertFalse(UnoRuntime.queryInterface(XStorable.class, writable).isReadonly());
        Office.close(writable);
        Office.removeAssistant(assistant);
    }

    @Test
    public void listsTheExtensionsOfTheImportFilters() throws Exception {
        List<String> extensions = Arrays.asList(FileOpenerService.create(Office.context()).getSupportedExtensions());
        assertTrue(extensions.toString(), extensions.contains("odt") && extensions.contains("docx") && extensions.contains("ods"));
    }
}
