/*
 * Turns an XML string into nested JSONObjects, and pulls the modulus and exponent out of a
 * .NET-style RSA public key given as XML. The string overload parses the text with DOM and passes
 * the root element to the Node overload. That overload recurses into child elements and stores
 * text children under their node names. rsaPublicKeyToByte does not parse XML: it finds the two
 * values with regular expressions and Base64-decodes them.
 */
package net.sylatec.android.util;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.sylatec.android.afinal.utils.Base64Utils;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLUtil {

    /**
     * xml转json
     * 
     * @param xmlStr
     * @return
     */
    public static JSONObject XMLtoJSON(String xmlStr) {
        JSONObject object = null;
        try {
            DocumentBuilderFactory xmlFactory = DocumentBuilderFactory.newInstance();
            // 禁止DTD和外部实体
            try {
                // If the parser does not support this feature, the exception is swallowed and
                // parsing goes on with the factory's other settings.
                xmlFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            xmlFactory.setExpandEntityReferences(false);
            DocumentBuilder xmlBuilder = xmlFactory.newDocumentBuilder();
            // The string is encoded to UTF-8 bytes before it is parsed.
            ByteArrayInputStream xmlin = new ByteArrayInputStream(xmlStr.getBytes("UTF-8"));
            Document xml = xmlBuilder.parse(xmlin);
            Node startNode = xml.getDocumentElement();
            object = new JSONObject();
            if (startNode.getNodeType() == Node.ELEMENT_NODE) {
                // The root element's name becomes the single top-level key. For example,
                // <r><a>1</a></r> gives {"r":{"a":{"#text":"1"}}}.
                object.put(startNode.getNodeName(), XMLtoJSON(startNode));
            } else {
                object.put(startNode.getNodeName(), startNode.getNodeValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including null input or malformed XML, is printed and turns into a null
            // result.
            object = null;
        }

        return object;
    }

    /**
     * Keys are node names and put overwrites earlier keys, so repeated tags or several text
     * children keep only the last one. For example, <a><b>1</b><b>2</b></a> gives
     * {"b":{"#text":"2"}}. Attributes are not read, and whitespace between elements also appears
     * under "#text".
     */
    public static JSONObject XMLtoJSON(Node element) throws Exception {
        NodeList list = element.getChildNodes();
        JSONObject json = new JSONObject();
        for (int i = 0; i < list.getLength(); i++) {
            Node n = list.item(i);
            switch (n.getNodeType()) {
                case Node.TEXT_NODE:
                    json.put(n.getNodeName(), n.getNodeValue());
                    break;
                case Node.ELEMENT_NODE:
                    json.put(n.getNodeName(), XMLtoJSON(n));
                    break;
                default:
                    break;
            }
        }
        return json;
    }

    /**
     * 获取.Net 的RSA 的模数和指数
     * 
     * @param rsaPublicKey
     *            .Net rsa的xml格式公钥
     * @return 0 模数 1 指数
     */
    public static List<byte[]> rsaPublicKeyToByte(String rsaPublicKey) {
        List<byte[]> relist = null;
        if (!TextUtils.isEmpty(rsaPublicKey)) {
            byte[] m = null;
            byte[] e = null;
            try {
                // The lookbehind and lookahead capture only the text between the tags. The match
                // is non-greedy, so only the first pair counts, and [\s\S] lets the value span
                // lines.
                String reM = "(?<=\\<Modulus\\>)[\\s\\S]*?(?=\\</Modulus\\>)";
                String reE = "(?<=\\<Exponent\\>)[\\s\\S]*?(?=\\</Exponent\\>)";

                Pattern pM = Pattern.compile(reM);
                Matcher mM = pM.matcher(rsaPublicKey);
                if (mM.find()) {
                    String modulus = mM.group();
                    if (!TextUtils.isEmpty(modulus)) {
                        // If the tags are empty, m stays null and the method returns null.
                        m = Base64Utils.decode(modulus);
                    }
                }

                Pattern pE = Pattern.compile(reE);
                Matcher mE = pE.matcher(rsaPublicKey);
                if (mE.find()) {
                    String exponent = mE.group();
                    if (!TextUtils.isEmpty(exponent)) {
                        e = Base64Utils.decode(exponent);
                    }
                }

            } catch (Exception e2) {
                // A decoding failure is only printed; the null check below then makes the result
                // null.
                e2.printStackTrace();
            }

            // A list is built only when both arrays are non-empty, so the caller gets either null
            // or exactly two items: modulus at index 0 and exponent at index 1.
            if (m != null && m.length > 0 && e != null && e.length > 0) {
                relist = new ArrayList<byte[]>();
                relist.add(0, m);
                relist.add(1, e);
            }
        }

        return relist;
    }
}
