package unnamed;

import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 服务器应答的 XML 拉取解析器，由 kXML2 完成解析。事件号与 XmlPull 相同：1 文档结束，2 开始标签，
 * 3 结束标签，4 文本。
 */
public final class XmlParser
{
    private KXmlParser parser;
    private String[] attributeNames = new String[0];
    private String[] attributeValues = new String[0];

    public XmlParser(Reader reader) throws XmlPullParserException
    {
        parser = new KXmlParser();
        parser.setInput(reader);
    }

    public final int next() throws XmlPullParserException, IOException
    {
        int event = parser.next();
        if (event == XmlPullParser.START_TAG)
        {
            attributeNames = new String[parser.getAttributeCount()];
            attributeValues = new String[attributeNames.length];
            for (int i = 0; i < attributeNames.length; i++)
            {
                attributeNames[i] = parser.getAttributeName(i);
                attributeValues[i] = parser.getAttributeValue(i);
            }
        }
        return event;
    }

    public final int getEventType() throws XmlPullParserException
    {
        return parser.getEventType();
    }

    public final String getName()
    {
        return parser.getName();
    }

    /**
     * 最近读到的开始标签上名为 name 的属性值，没有该属性时返回 null。读过标签里的文本之后，
     * 仍返回该标签的属性（fetchPlaylistInfo 先 next() 再取 info）。
     */
    public final String getAttributeValue(String name)
    {
        for (int i = 0; i < attributeNames.length; i++)
        {
            if (attributeNames[i].equals(name))
            {
                return attributeValues[i];
            }
        }
        return null;
    }

    public final String getText()
    {
        return parser.getText();
    }
}
