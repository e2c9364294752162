/*
 * Turns flat name/value pairs into an XML string under an `<xml>` root, and parses such a string
 * back into a map. The map's keys are the root's direct child element names. A leaf child's value
 * is its normalized text. A child that has its own children is flattened back into markup text by
 * the recursive getChildrenText. doXMLParse parses with JDOM's SAXBuilder, with external general
 * and parameter entities turned off.
 */
package com.un.real.antiscreen.wxapi;

import cz.msebera.android.httpclient.NameValuePair;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.input.SAXBuilder;

public class XmlUtil {
    /**
     * 将List封装的键值对转为XML，以<xml>开头，</xml>结尾
     * @param list List集合
     * @return 以<xml>开头，</xml>结尾的字符串
     */
    public static String toXml(List<NameValuePair> list){
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        // Pairs are written in list order. Repeated names become repeated elements. Values and
        // names are written verbatim, and an empty list yields `<xml></xml>`.
        for (int i = 0; i < list.size(); i++) {
            sb.append("<"+list.get(i).getName()+">");
            sb.append(list.get(i).getValue());
            sb.append("</"+list.get(i).getName()+">");
        }
        sb.append("</xml>");
        return sb.toString();
    }


    /**
     * 解析XML文档，将解析的数据放入到Map中
     * @param xmlContent xml文档内容
     * @return map集合对象
     * @throws Exception 抛出 解析过程中出现的异常
     */
    public static Map doXMLParse(String xmlContent) throws Exception{

        // Null and empty input return null rather than an empty map, so callers must check for
        // null before using the result.
        if(null == xmlContent || "".equals(xmlContent)) {
            return null;
        }

        Map<String, String> map = new HashMap<String, String>();

        // getBytes() with no argument encodes with the platform default charset, which is then
        // what the parser reads.
        InputStream inputStream = new ByteArrayInputStream(xmlContent.getBytes());
        SAXBuilder builder = new SAXBuilder();
        //不解析外部实体
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        //解析器得到整个xml文档
        org.jdom.Document document = builder.build(inputStream);
        //获取根标签
        org.jdom.Element root = document.getRootElement();
        //获取根标签的所有子标签
        List elementList = root.getChildren();

        //遍历子标签
        for(Object obj : elementList) {
            //键值对的键即为标签名
            String key = ((org.jdom.Element) obj).getName();

            // Attributes are ignored. Only the element name and its text or children count. When
            // two children share a name, the later one's value replaces the earlier one in the
            // map.
            org.jdom.Element  e = (org.jdom.Element)obj;
            List children = e.getChildren();

            String value = "";
            // getTextNormalize trims the text and collapses internal whitespace, so "  a   b "
            // becomes "a b".
            if(children.isEmpty()){		//无子标签的情况
                value = ((org.jdom.Element) obj).getTextNormalize();
            }else{
                // The value of a nested element is rebuilt markup, e.g. `<d><i><id>1</id></i></d>`
                // maps "d" to `"<i><id>1</id></i>"`.
                value = XmlUtil.getChildrenText(children);
            }

            //键值对的值即为对应的text
            map.put(key, value);
        }

        // The stream is closed only after a successful parse. A parse exception leaves this method
        // before this line.
        inputStream.close();

        return map;

    }

    /**
     * 获取子标签
     */
    public static String getChildrenText(List children) {
        StringBuffer sb = new StringBuffer();
        if(!children.isEmpty()){
            Iterator it = children.iterator();
            while(it.hasNext()){
                org.jdom.Element e = (org.jdom.Element) it.next();
                String name = e.getName();
                String value = e.getTextNormalize();
                List list = e.getChildren();
                // Each element is written as its opening tag, then its children's markup, then its
                // own normalized text, then its closing tag. Mixed text therefore always ends up
                // after the nested elements.
                sb.append("<" + name + ">");
                if(!list.isEmpty()){
                    sb.append(XmlUtil.getChildrenText(list));
                }
                sb.append(value);
                sb.append("</" + name + ">");
            }
        }
        return sb.toString();
    }
}
