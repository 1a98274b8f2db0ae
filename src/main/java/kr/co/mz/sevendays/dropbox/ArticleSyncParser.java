/*
 * Turns one article record into an upload string and back again, in either JSON or XML. Both
 * formats carry the device name, schema version 6 and the eleven article fields. The static entry
 * points create the shared instance on first use and fill the two static parser fields once. They
 * then pick a parser by isUsedJson. Encoding reads from the ArticleModel's SqliteArticleV6 source.
 * Decoding builds a new SqliteArticleV6 and wraps it with the given Context. Serialization or
 * parse errors are caught, and the method returns null.
 */
package kr.co.mz.sevendays.dropbox;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.db.model.SqliteArticleV6;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlSerializer;

/**
 * Article 정보를 동기화 처리 위한 Parser 설렉터
 */
public class ArticleSyncParser {
	
	// single tone
	static ArticleSyncParser self;
	
	/**
	 * Shared by every call. The parser classes are inner, non-static classes, so each needs an
	 * enclosing instance; that is why initialize runs as an instance method on self.
	 */
	static JsonParser jsonParser;
	static XmlParser xmlParser;
	
	ArticleSyncParser(){
	}
	
	/**
	 * Creates each parser only when its field is still null, so repeated calls keep reusing the
	 * first pair.
	 */
	private void initialize(){
		if(jsonParser == null){ jsonParser = new ArticleSyncParser.JsonParser();}
		if(xmlParser == null){ xmlParser = new ArticleSyncParser.XmlParser();}
	}
	
	/**
	 * ArticleModel 객체를 서드파티간 전송에 대한 업로드 데이터를 생성한다.
	 * @param source
	 * @return
	 */
	public static String makeUploadData(ArticleModel source, boolean isUsedJson){
		String retSerializedString = null;
		
		// 싱글톤.
		if(self == null){ self = new ArticleSyncParser();}
		// 인코딩을 위한 객체 초기화
		self.initialize();
		
		// The same flag has to be used on both sides, because the JSON and XML outputs are not
		// read by each other's parser.
		if(isUsedJson){
			retSerializedString = jsonParser.encoding(source);
		}else{
			retSerializedString = xmlParser.encoding(source);
		}
		
		return retSerializedString;
	}
	
	
	/**
	 * 수신된 데이터를 파싱한다.
	 * @param parsingData 	파싱할 데이터
	 * @return	ArticleModel Object
	 */
	public static ArticleModel parseDownloadData(Context ctx, String parsingData, boolean isUsedJson){
		// Stays null when the chosen parser fails or, for JSON, when the input is empty or its
		// version is not "6".
		ArticleModel retModel = null;
		
		// 싱글톤.
		if(self == null){ self = new ArticleSyncParser();}
		// 디코딩 객체 초기화
		self.initialize();
		
		if(isUsedJson){
			retModel = jsonParser.parse(ctx, parsingData);
		}else{
			retModel = xmlParser.parse(ctx, parsingData);
		}
		
		return retModel;
	}
	
	/**
	 * One side turns an ArticleModel into a string; the other turns that string back into an
	 * ArticleModel tied to a Context.
	 */
	interface IParser{
		String encoding(ArticleModel source);
		ArticleModel parse(Context ctx, String parsingData);
	}
	
	abstract class ParserBase implements IParser{
		
		
	}
	
	
	class XmlParser extends ParserBase{
		
		/**
		 * These names are shared by encoding and by parse. Renaming one changes the format
		 * written, and data already written with the old name would no longer be read into that
		 * field.
		 */
		String rootTagName		= "ArticleXml";
		String deviceNode		= "DeviceOS";
		String versionNode		= "ArticleSchemaVersion";
		String articleNode		= "ArticleContext";
		
		String idTag			= "ArticleID";
		String dateTag			= "ArticleDate";
		String creationTimeTag	= "CreationTime";
		String modifiedTimeTag	= "ModifiedTime";
		String titleTag			= "Title";
		String explanationTag	= "Explanation";
		String extensionTextTag	= "ExtensionText";
		String rtfTextTag		= "RtfText";
		String mediaJsonTag		= "MediaJson";
		String tagTag			= "Tag";
		String isStarDisplayTag	= "IsStarDisplay";
		
		
		/**
		 * ArticleModel 객체를 서드파티간 전송에 대한 업로드 데이터로 생성함.
		 * @param source
		 * @return	업로드 처리할 데이터
		 */
		@Override
		public String encoding(ArticleModel source){
			// Xml 네임 스페이스 설정 정보
			String namespace = "https://www.vendor.example/ux/7days/1.0.0";

			// source and its getSource result must be non-null; this line sits outside the try, so
			// a null fails with an exception instead of returning null.
			SqliteArticleV6 dbData = source.getSource();
			String creationTime		= dbData.getCreationTime();
			String modifiedTime		= dbData.getModifiedTime();
			String title			= StringUtility.checkEmptyString(dbData.getTitle());
			String explanation		= StringUtility.checkEmptyString(dbData.getExplanation());
			String extensionText	= StringUtility.checkEmptyString(dbData.getExtensionText());
			String rtfText			= StringUtility.checkEmptyString(dbData.getRtfText());
			String mediaJson		= StringUtility.checkEmptyString(dbData.getMediaJson());
			String tag				= StringUtility.checkEmptyString(dbData.getTag());
			String retXmlString		= null;
			
			// When the creation or modified time is empty, the article date is used instead. The
			// JSON encoder does not apply this fallback.
			if(StringUtility.IsNullOrEmpty(creationTime)){ creationTime = dbData.getDate();}
			if(StringUtility.IsNullOrEmpty(modifiedTime)){ modifiedTime = dbData.getDate();}
			
			try {
				StringWriter writer = new StringWriter();
				
				XmlSerializer serializer = Xml.newSerializer();
				serializer.setOutput(writer);
				serializer.startDocument("UTF-8", true);
				serializer.docdecl("https://www.vendor.example/ux/7days/1.0.0/Android");
			    serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
		        // Declares the mz prefix for the namespace. The elements themselves are started
		        // with a null namespace, so their names are written without the prefix.
		        serializer.setPrefix("mz", namespace);
		        
		        // Root
		        serializer.startTag(null, rootTagName);
		        
		        // Device
		        serializer.startTag(null, deviceNode);
		        serializer.text("Android");
		        serializer.endTag(null, deviceNode);
		        
		        // Version
		        serializer.startTag(null, versionNode);
		        // The schema version is fixed at 6, matching SqliteArticleV6 and the "6" string
		        // written by the JSON encoder.
		        serializer.text(String.valueOf(6));
		        serializer.endTag(null, versionNode);
		        
		        // Article
				serializer.startTag(null, articleNode);
				
				addArticleNode(serializer, idTag, dbData.getId());
				addArticleNode(serializer, dateTag, dbData.getDate());
				addArticleNode(serializer, creationTimeTag, creationTime);
				addArticleNode(serializer, modifiedTimeTag, modifiedTime);
				addArticleNode(serializer, titleTag, title);
				addArticleNode(serializer, explanationTag, explanation);
				addArticleNode(serializer, extensionTextTag, extensionText);
				addArticleNode(serializer, rtfTextTag, rtfText);
				addArticleNode(serializer, mediaJsonTag, mediaJson);
				addArticleNode(serializer, tagTag, tag);
				// Written as "true" or "false", and read back with Boolean.valueOf.
				addArticleNode(serializer, isStarDisplayTag, String.valueOf(dbData.isStarDisplay()));
				
				serializer.endTag(null, articleNode);
				serializer.endTag(null, rootTagName);
				serializer.endDocument();
				serializer.flush();
				
				// Reached only when every serializer call succeeded; otherwise the exception is
				// logged and null is returned.
				retXmlString = writer.toString();
			} catch (Exception e) {
				Log.error(ArticleSyncParser.class, e);
			}
			
			return retXmlString;
		}
		
		private void addArticleNode(XmlSerializer serializer, String tagName, String nodeValue) throws IllegalArgumentException, IllegalStateException, IOException{
			serializer.startTag(null, tagName);
			serializer.text(nodeValue);
			serializer.endTag(null, tagName);
		}
		
		/**
		 * 수신된 데이터를 파싱한다.
		 * @param parsingData 	파싱할 데이터
		 * @return	ArticleModel Object
		 */
		@Override
		public ArticleModel parse(Context ctx, String parsingData){
			// Created before parsing, so a well-formed document with no ArticleContext element
			// still yields an ArticleModel, holding a record with default field values.
			SqliteArticleV6 retData = new SqliteArticleV6();
			ArticleModel retModel = null;
			Document doc 			= null;
			
			try{
				// 구조화된 문자열의 파싱.
				InputSource iso = new InputSource(new StringReader(parsingData));
				DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder domBuilder = documentBuilderFactory.newDocumentBuilder();
				// External entities and external DTD subsets resolve to empty content.
				domBuilder.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				doc = domBuilder.parse(iso);
				
				Node rootNode = doc.getDocumentElement();
				// Only the root's direct children are examined. Whitespace text nodes produced by
				// the encoder's indentation are also children, and they match none of the checks.
				NodeList childNodeList = rootNode.getChildNodes();
				
				for(int i=0; i < childNodeList.getLength(); i++)
				{
					Node child = childNodeList.item(i);
					String value = child.getTextContent();
					
					// DeviceOS and the schema version are only logged here, never checked, unlike
					// the JSON parser, which rejects any version other than "6".
					if(deviceNode.equals(child.getNodeName())){
						Log.debug("XML Parsing", String.format("%s : %s", child.getLocalName(), value));
					}else if(versionNode.equals(child.getLocalName())){
						Log.debug("XML Parsing", String.format("%s : %s", child.getLocalName(), value));
					}
					
					if(articleNode.equals(child.getNodeName())){
						if(child.hasChildNodes()){
							setXmlNodeToSqliteArticleV6(child, retData);
						}
					}
				}
				
				// Any exception thrown during parsing skips this line, so the method returns null.
				retModel = new ArticleModel(ctx, retData);
				
			}catch(Exception e){
			}
			
			return retModel;
		}
		
		/**
		 * Copies each element child into out_dbData by matching its tag name. Unknown tags and
		 * text nodes are ignored. A tag that appears twice keeps its later value. A missing tag
		 * leaves that field as the SqliteArticleV6 default.
		 */
		private void setXmlNodeToSqliteArticleV6(Node articleNode, SqliteArticleV6 out_dbData){
			if(out_dbData == null){
				throw new IllegalArgumentException("out_dbData argument value is null.");
			}
			
			NodeList childNodeList = articleNode.getChildNodes();
			
			for(int i=0; i < childNodeList.getLength(); i++)
			{
				Node child = childNodeList.item(i);
				String value = child.getTextContent();
				
				if(idTag.equals(child.getNodeName())){
					out_dbData.setId(value);
				}else if(dateTag.equals(child.getNodeName())){
					out_dbData.setDate(value);
				}else if(creationTimeTag.equals(child.getNodeName())){
					out_dbData.setCreationTime(value);
				}else if(modifiedTimeTag.equals(child.getNodeName())){
					out_dbData.setModifiedTime(value);
				}else if(titleTag.equals(child.getNodeName())){
					out_dbData.setTitle(value);
				}else if(explanationTag.equals(child.getNodeName())){
					out_dbData.setExplanation(value);
				}else if(extensionTextTag.equals(child.getNodeName())){
					out_dbData.setExtensionText(value);
				}else if(rtfTextTag.equals(child.getNodeName())){
					out_dbData.setRtfText(value);
				}else if(mediaJsonTag.equals(child.getNodeName())){
					out_dbData.setMediaJson(value);
				}else if(tagTag.equals(child.getNodeName())){
					out_dbData.setTag(value);
				}else if(isStarDisplayTag.equals(child.getNodeName())){
					// Boolean.valueOf yields true only for "true", ignoring case; any other text,
					// such as "yes", gives false.
					out_dbData.setStarDisplay(Boolean.valueOf(value));
				}
			}
		}
	}
	
	
	class JsonParser extends ParserBase{
		/**
		 * ArticleModel 객체를 서드파티간 전송에 대한 업로드 데이터로 생성함.
		 * @param source
		 * @return	업로드 처리할 데이터
		 */
		@Override
		public String encoding(ArticleModel source){
			
			// Unlike the XML encoder, id, date and both times go in as read, with no date fallback
			// for empty times.
			SqliteArticleV6 dbData = source.getSource();
			String retJson			= null;
			String id				= dbData.getId();
			String date				= dbData.getDate();
			String creationTime		= dbData.getCreationTime();
			String modifiedTime		= dbData.getModifiedTime();
			String title			= StringUtility.checkEmptyString(dbData.getTitle());
			String explanation		= StringUtility.checkEmptyString(dbData.getExplanation());
			String extensionText	= StringUtility.checkEmptyString(dbData.getExtensionText());
			String rtfText			= StringUtility.checkEmptyString(dbData.getRtfText());
			String mediaJson		= StringUtility.checkEmptyString(dbData.getMediaJson());
			String tag				= StringUtility.checkEmptyString(dbData.getTag());
			String isStarDisplay	= String.valueOf(dbData.isStarDisplay());
			
			// Backed by a HashMap, so the key order inside ArticleContext in the output is not
			// fixed.
			Map<String, String> articles = new HashMap<String, String>();
			articles.put("ArticleID", id);
			articles.put("ArticleDate", date);
			articles.put("CreationTime", creationTime);
			articles.put("ModifiedTime", modifiedTime);
			articles.put("Title", title);
			articles.put("Explanation", explanation);
			articles.put("ExtensionText", extensionText);
			articles.put("RtfText", rtfText);
			articles.put("MediaJson", mediaJson);
			articles.put("Tag", tag);
			articles.put("IsStarDisplay", isStarDisplay);
				
			JSONObject jsonObject = null;
			
			try {
				jsonObject = new JSONObject();
				
				jsonObject.put("DeviceOS", "Android");
				// The version is written as the string "6", because parse compares it with the
				// string "6".
				jsonObject.put("ArticleSchemaVersion", "6");
				jsonObject.put("ArticleContext", new JSONObject(articles));
				
				retJson = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return retJson;
		}
		
		/**
		 * 수신된 데이터를 파싱한다.
		 * @param parsingData 	파싱할 데이터
		 * @return	ArticleModel Object
		 */
		@Override
		public ArticleModel parse(Context ctx, String parsingData){
			ArticleModel retModel = null;
			
			// An empty or null input returns null without any parsing.
			if(!StringUtility.IsNullOrEmpty(parsingData)){
				
				try{
					JSONObject jsonObject = new JSONObject(parsingData);
					String schemaVersion = jsonObject.getString("ArticleSchemaVersion");
					
					// Any other version, for example "5", leaves retModel null. A missing key
					// makes getString throw, which is also caught and leads to null.
					if(schemaVersion.equals("6")){
						JSONObject articles = jsonObject.getJSONObject("ArticleContext");
						
						// These four keys are read with getString, so a missing key throws
						// JSONException and the whole parse returns null.
						String id = articles.getString("ArticleID");
						String date = articles.getString("ArticleDate");
						String creationTime = articles.getString("CreationTime");
						String modifiedTime = articles.getString("ModifiedTime");
						String title = getText(articles, "Title");
						String explanation = getText(articles, "Explanation");
						String extensionText = getText(articles, "ExtensionText");
						String rtfText = getText(articles, "RtfText");
						String mediaJson = getText(articles, "MediaJson");
						String tag = getText(articles, "Tag");
						boolean isStarDisplay = Boolean.valueOf(articles.getString("IsStarDisplay"));
						
						SqliteArticleV6 dbData = new SqliteArticleV6();
						dbData.setId(id);
						dbData.setDate(date);
						dbData.setCreationTime(creationTime);
						dbData.setModifiedTime(modifiedTime);
						dbData.setTitle(title);
						dbData.setExplanation(explanation);
						dbData.setExtensionText(extensionText);
						dbData.setRtfText(rtfText);
						dbData.setMediaJson(mediaJson);
						dbData.setTag(tag);
						dbData.setStarDisplay(isStarDisplay);
						retModel = new ArticleModel(ctx, dbData);
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
			
			return retModel;
		}
		
		/**
		 * Files uploaded by earlier versions carry a null text field as JSON null; it is read as
		 * the empty string the encoder now writes, not as the text "null".
		 */
		private String getText(JSONObject articles, String name) throws JSONException{
			// get throws when the key is absent, so every text key must be present too. Only the
			// JSONObject.NULL marker is turned into an empty string.
			return articles.get(name) == JSONObject.NULL ? "" : articles.getString(name);
		}
	}
}
