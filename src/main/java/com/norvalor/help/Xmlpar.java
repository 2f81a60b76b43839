/*
 * Pulls the merchantId, merchantOrderId and merchantOrderTime element texts out of an XML stream
 * with Android's pull parser. Each value is stored into a fresh GetValue and logged as it is
 * found, and the object is printed once the document ends.
 */
package com.norvalor.help;

import android.util.Log;
import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class Xmlpar {
	public void  XMLparser(InputStream xml) throws Exception
	{ String tag="Mymessage";
		GetValue value=new GetValue();
		XmlPullParser parser=Xml.newPullParser();
		parser.setInput(xml,"UTF-8");
		int event=parser.getEventType();
		// Events are walked until END_DOCUMENT, and only START_TAG does any work, so a repeated
		// tag simply overwrites the value stored earlier.
		while (event != XmlPullParser.END_DOCUMENT)
		{
			switch(event)
			{
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if("merchantId".equals(parser.getName()))
				{	
					value.setMerchantId(parser.nextText());	
					Log.d(tag,  "______-___________"+value.getMerchantId());
				}
				if("merchantOrderId".equals(parser.getName()))
				{	
					value.setMerchantOrderId(parser.nextText());	
					Log.d(tag,  "______-___________"+value.getMerchantOrderId());
				}
				if("merchantOrderTime".equals(parser.getName()))
				{	
					value.setMerchantOrderTime(parser.nextText());	
					Log.d(tag,  "______-___________"+value.getMerchantOrderTime());
				}
				break;
			case XmlPullParser.END_TAG:	
				break;
			}
			event=parser.next();

		}
		System.out.println(value);
	}
}
