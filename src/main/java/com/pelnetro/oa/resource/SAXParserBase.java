/*
 * Base SAX handler for resource XML readers. Each parse overload ends in parse(InputSource), which
 * builds a fresh parser with external general and parameter entities turned off and feeds the
 * document to this instance. Subclasses therefore override only the callbacks they need. The
 * callbacks here do nothing. Errors and warnings are printed to standard error, and only a fatal
 * error stops parsing by being rethrown.
 */
package com.pelnetro.oa.resource;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class is the sax parser base
 */
public class SAXParserBase extends DefaultHandler {

    public void parse(InputSource isrc) throws Exception {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // 禁止解析外部实体
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        SAXParser sp = spf.newSAXParser();
        sp.parse(isrc, this);
        isrc = null;
    }

    public void parse(InputStream is) throws Exception {
        InputSource isrc = new InputSource(is);
        try {
            parse(isrc);
        } finally {
            // The stream is closed even when parsing throws, so callers cannot read from it
            // afterwards.
            is.close();
        }
        is = null;
    }

    public void parse(String xmlString) throws Exception {
        InputSource is = new InputSource(new StringReader(xmlString));
        parse(is);
    }

    public void startDocument() throws SAXException {
    }

    public void endDocument() throws SAXException {
    }

    public void startElement(String uri, String localName, String qName,
        Attributes attributes) throws SAXException {
    }

    public void characters(char[] ch, int start, int length)
        throws SAXException {
    }

    public void endElement(String uri, String localName, String qName)
        throws SAXException {
    }

    public void error(SAXParseException ex) {
        System.err.println(new StringBuffer("[Error] : ").append(ex.getMessage()).toString());
    }

    public void fatalError(SAXParseException ex) throws SAXException {
        System.err.println(new StringBuffer("[Fatal Error] : ").append(ex.getMessage()).toString());
        // Rethrowing makes parse end with this SAXParseException. error and warning return
        // normally, so the parser may go on past them.
        throw ex;
    }

    public void warning(SAXParseException ex) {
        System.err.println(new StringBuffer("[Warning] : ").append(ex.getMessage()).toString());
    }
}
