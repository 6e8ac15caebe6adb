package com.sellanex.achieversworldacademy.adapter;

import com.sellanex.achieversworldacademy.support.SchoolHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Writes the fee receipt, AB12345.pdf, into a folder: one A4 page with the heading, the
 * school's name and the receipt's lines, as plain PDF 1.4 text.
 */
public class GeneratePdf {

    public File makePdf(File folder, String... lines) throws IOException {
        StringBuilder text = new StringBuilder("BT /F1 24 Tf 72 760 Td (Fee Receipt) Tj /F1 14 Tf 0 -32 Td (" + escape(SchoolHelper.school_name) + ") Tj");
        for (String line : lines)
            text.append(" 0 -22 Td (").append(escape(line)).append(") Tj");
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        // Offsets count characters, which are bytes in ISO-8859-1.
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.US, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        File file = new File(folder, "AB12345.pdf");
        FileOutputStream out = new FileOutputStream(file);
        out.write(pdf.toString().getBytes("ISO-8859-1"));
        out.close();
        return file;
    }

    /** A PDF string's text: brackets and backslashes escaped. */
    private static String escape(String text) {
        return text.replaceAll("([()\\\\])", "\\\\$1");
    }
}
