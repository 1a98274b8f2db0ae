/*
 * Converts one article between its ArticleModel form and a text payload for sync, as XML or JSON
 * chosen by a flag on each call. makeUploadData and parseDownloadData lazily create the shared
 * instance in self and the two codec objects, then hand off to the matching codec. Both formats
 * wrap the same eleven article fields in an envelope that carries a device name and schema version
 * 6. The XML codec takes element names from its fields, and the JSON codec uses matching literal
 * keys. Serialization and parse errors caught inside the codecs come back to callers as a null
 * result rather than an exception.
 */
package kr.co.mz.sevendays.data;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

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

public class ArticleSyncParser {
	/**
	 * Contract both codecs share: encoding turns an article into a payload string, and parse
	 * rebuilds an article from one, using the Context to build the ArticleModel.
	 */
	interface IParser {
		String encoding(ArticleModel data);

		ArticleModel parse(Context context, String parsingData);
	}

	/**
	 * Package-private; the static entry points create the instance kept in self.
	 */
	ArticleSyncParser() {
	}

	abstract class ParserBase implements IParser {

	}

	/**
	 * Created once by initialize and then reused by every later call to either entry point.
	 */
	static JsonParser jsonParser;
	static XmlParser xmlParser;

	/**
	 * This must be an instance method because JsonParser and XmlParser are inner classes and need
	 * an enclosing ArticleSyncParser. Only codecs that are still null are created, so repeated
	 * calls reuse the existing ones.
	 */
	private void initialize() {
		if (jsonParser == null) {
			jsonParser = new JsonParser();
		}
		if (xmlParser == null) {
			xmlParser = new XmlParser();
		}
	}

	/**
	 * Created on the first call to either entry point and kept for later calls.
	 */
	static ArticleSyncParser self;

	/**
	 * Returns the JSON text when isUsedJson is true and the XML text otherwise, or null when the
	 * chosen codec hits a caught error.
	 */
	public static String makeUploadData(ArticleModel data, boolean isUsedJson) {
		if (self == null) {
			self = new ArticleSyncParser();
		}
		self.initialize();

		return isUsedJson ? jsonParser.encoding(data) : xmlParser.encoding(data);
	}

	/**
	 * Returns null when the payload can't be parsed. For JSON, null also comes back for empty
	 * input or a schema version other than "6".
	 */
	public static ArticleModel parseDownloadData(Context context, String parsingData, boolean isUsedJson) {
		if (self == null) {
			self = new ArticleSyncParser();
		}
		self.initialize();

		return isUsedJson ? jsonParser.parse(context, parsingData) : xmlParser.parse(context, parsingData);
	}

	/**
	 * XML codec that writes an ArticleXml document with XmlSerializer and reads one back with a
	 * DOM parser, using the tag-name fields below for both directions.
	 */
	class XmlParser extends ParserBase {
		@Override
		public String encoding(ArticleModel articleModel) {
			SqliteArticleV6 dbData = articleModel.getSource();

			String creationTimeValue = dbData.getCreationTime();
			String modifiedTimeValue = dbData.getModifiedTime();

			// Only the text fields pass through checkEmptyString. Id, date and the two time values
			// go to the document as read.
			String titleValue = StringUtility.checkEmptyString(dbData.getTitle());
			String explanationValue = StringUtility.checkEmptyString(dbData.getExplanation());
			String extensionTextValue = StringUtility.checkEmptyString(dbData.getExtensionText());
			String rtfTextValue = StringUtility.checkEmptyString(dbData.getRtfText());
			String mediaJsonValue = StringUtility.checkEmptyString(dbData.getMediaJson());
			String tagValue = StringUtility.checkEmptyString(dbData.getTag());

			// 생성시간이 없으면 레코드시간으로 대체시킨다.
			if (StringUtility.IsNullOrEmpty(creationTimeValue)) {
				// Falls back to the record's date, so the CreationTime element is filled even for
				// records that lack one.
				creationTimeValue = dbData.getDate();
			}
			// 변경시간이 없으면 레코드시간으로 대체시킨다.
			if (StringUtility.IsNullOrEmpty(modifiedTimeValue)) {
				modifiedTimeValue = dbData.getDate();
			}

			// Stays null if any serializer call throws, and that null is what encoding returns.
			String resultXmlString = null;
			String namespace = "https://diary.example/ux/7days/1.0.0";
			try {
				StringWriter writer = new StringWriter();
				XmlSerializer serializer = Xml.newSerializer();
				serializer.setOutput(writer);
				serializer.startDocument("UTF-8", true);
				serializer.docdecl("https://diary.example/ux/7days/1.0.0/Android");
				// Set after startDocument and docdecl, so indentation applies to the elements
				// written after this call.
				serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
				serializer.setPrefix("mz", namespace);
				// The root element holds DeviceOS, ArticleSchemaVersion and ArticleContext, and
				// the article fields sit inside ArticleContext in this order.
				serializer.startTag(null, rootTagName);
				{
					serializer.startTag(null, deviceNode);
					serializer.text("Android");
					serializer.endTag(null, deviceNode);

					serializer.startTag(null, versionNode);
					serializer.text(String.valueOf(6));
					serializer.endTag(null, versionNode);

					serializer.startTag(null, articleNode);
					{
						addArticleNode(serializer, idTag, dbData.getId());
						addArticleNode(serializer, dateTag, dbData.getDate());
						addArticleNode(serializer, creationTimeTag, creationTimeValue);
						addArticleNode(serializer, modifiedTimeTag, modifiedTimeValue);
						addArticleNode(serializer, titleTag, titleValue);
						addArticleNode(serializer, explanationTag, explanationValue);
						addArticleNode(serializer, extensionTextTag, extensionTextValue);
						addArticleNode(serializer, rtfTextTag, rtfTextValue);
						addArticleNode(serializer, mediaJsonTag, mediaJsonValue);
						addArticleNode(serializer, tagTag, tagValue);
						// Written as "true" or "false" by String.valueOf. parse reads it back with
						// Boolean.valueOf.
						addArticleNode(serializer, isStarDisplayTag, String.valueOf(dbData.isStarDisplay()));
					}
					serializer.endTag(null, articleNode);

				}
				serializer.endTag(null, rootTagName);
				serializer.endDocument();
				serializer.flush();
				resultXmlString = writer.toString();
			} catch (Exception ex) {
				Log.error(ArticleSyncParser.class, ex);
			}

			return resultXmlString;
		}

		/**
		 * Writes one child element whose text is the value.
		 */
		private void addArticleNode(XmlSerializer serializer, String tag, String value) throws IllegalArgumentException, IllegalStateException, IOException {
			serializer.startTag(null, tag);
			serializer.text(value);
			serializer.endTag(null, tag);
		}

		/**
		 * These names serve both encoding and parse, so renaming one changes both the name written
		 * and the name accepted.
		 */
		String rootTagName = "ArticleXml";
		String deviceNode = "DeviceOS";
		String versionNode = "ArticleSchemaVersion";
		String articleNode = "ArticleContext";
		String idTag = "ArticleID";
		String dateTag = "ArticleDate";
		String creationTimeTag = "CreationTime";
		String modifiedTimeTag = "ModifiedTime";
		String titleTag = "Title";
		String explanationTag = "Explanation";
		String extensionTextTag = "ExtensionText";
		String rtfTextTag = "RtfText";
		String mediaJsonTag = "MediaJson";
		String tagTag = "Tag";
		String isStarDisplayTag = "IsStarDisplay";

		/**
		 * Builds a DOM from the string, scans the root's direct children, and copies the
		 * ArticleContext fields into a fresh SqliteArticleV6.
		 */
		@Override
		public ArticleModel parse(Context context, String parsingData) {

			ArticleModel articleModel = null;

			SqliteArticleV6 dbData = new SqliteArticleV6();

			try {
				InputSource iso = new InputSource(new StringReader(parsingData));
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// Entity references are left as nodes instead of being replaced by their text.
				factory.setExpandEntityReferences(false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				// External entities and external DTD subsets resolve to empty content.
				builder.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				Document document = builder.parse(iso);
				Node rootNode = document.getDocumentElement();
				NodeList childrenList = rootNode.getChildNodes();
				// Whitespace text nodes between elements, such as those from indented output,
				// match none of the names and are passed over.
				for (int i = 0; i < childrenList.getLength(); i++) {
					Node n = childrenList.item(i);

					String node_value = n.getTextContent();
					// DeviceOS and the schema version are only logged and never checked, so this
					// path accepts any version number, unlike the JSON path.
					if (deviceNode.equals(n.getNodeName())) {
						Log.debug("XML Parsing", String.format("%s : %s", n.getLocalName(), node_value));
					} else if (versionNode.equals(n.getLocalName())) {
						Log.debug("XML Parsing", String.format("%s : %s", n.getLocalName(), node_value));
					}
					if (articleNode.equals(n.getNodeName()) && n.hasChildNodes()) {
						setXmlNodeToSqliteArticleV6(n, dbData);
					}
				}
				// Built even when no ArticleContext element was found, in which case dbData holds
				// only what a new SqliteArticleV6 starts with.
				articleModel = new ArticleModel(context, dbData);
			} catch (Exception ex) {
			}

			// Null when any exception was thrown while parsing, because the catch block leaves
			// articleModel unset.
			return articleModel;
		}

		/**
		 * Matches each child element of ArticleContext by name. Unknown names are ignored, and a
		 * repeated name overwrites the earlier value. getTextContent gives "" for an empty
		 * element, so that field is set to "" rather than left unset.
		 */
		private void setXmlNodeToSqliteArticleV6(Node articleNode, SqliteArticleV6 out_dbData) {

			// Checked before reading any child, so the exception leaves out_dbData untouched.
			if (out_dbData == null) {
				throw new IllegalArgumentException("out_dbData argument value is null.");
			}

			NodeList childrenList = articleNode.getChildNodes();
			for (int i = 0; i < childrenList.getLength(); i++) {
				Node n = childrenList.item(i);

				String node_value = n.getTextContent();
				String nodeName = n.getNodeName();

				if (idTag.equals(nodeName)) {
					out_dbData.setId(node_value);
				} else if (dateTag.equals(nodeName)) {
					out_dbData.setDate(node_value);
				} else if (creationTimeTag.equals(nodeName)) {
					out_dbData.setCreationTime(node_value);
				} else if (modifiedTimeTag.equals(nodeName)) {
					out_dbData.setModifiedTime(node_value);
				} else if (titleTag.equals(nodeName)) {
					out_dbData.setTitle(node_value);
				} else if (explanationTag.equals(nodeName)) {
					out_dbData.setExplanation(node_value);
				} else if (extensionTextTag.equals(nodeName)) {
					out_dbData.setExtensionText(node_value);
				} else if (rtfTextTag.equals(nodeName)) {
					out_dbData.setRtfText(node_value);
				} else if (mediaJsonTag.equals(nodeName)) {
					out_dbData.setMediaJson(node_value);
				} else if (tagTag.equals(nodeName)) {
					out_dbData.setTag(node_value);
				} else if (isStarDisplayTag.equals(nodeName)) {
					// Boolean.valueOf is true only for "true" in any letter case, so "TRUE" gives
					// true while "1" or "" give false.
					out_dbData.setStarDisplay(Boolean.valueOf(node_value));
				}
			}

		}
	}

	/**
	 * JSON codec that builds the same envelope as the XML one, but with the article fields nested
	 * as a JSON object under ArticleContext.
	 */
	class JsonParser extends ParserBase {
		@Override
		public String encoding(ArticleModel articleModel) {

			// The result has the form
			// {"DeviceOS":"Android","ArticleSchemaVersion":"6","ArticleContext":{...}}. The
			// version is the string "6", which parse compares with equals.
			SqliteArticleV6 dbData = articleModel.getSource();

			String idValue = dbData.getId();
			String dateValue = dbData.getDate();
			String creationTimeValue = dbData.getCreationTime();
			String modifiedTimeValue = dbData.getModifiedTime();
			String titleValue = dbData.getTitle();
			String explanationValue = dbData.getExplanation();
			String extensionTextValue = dbData.getExtensionText();
			String rtfTextValue = dbData.getRtfText();
			String mediaJsonValue = dbData.getMediaJson();
			String tagValue = dbData.getTag();
			String isStarDisplayValue = String.valueOf(dbData.isStarDisplay());

			// Null values still go into the map. The JSONObject built from it may leave those keys
			// out, and then the parser reads them back as null.
			Map<String, String> map = new HashMap<String, String>();
			map.put("ArticleID", idValue);
			map.put("ArticleDate", dateValue);
			map.put("CreationTime", creationTimeValue);
			map.put("ModifiedTime", modifiedTimeValue);
			map.put("Title", titleValue);
			map.put("Explanation", explanationValue);
			map.put("ExtensionText", extensionTextValue);
			map.put("RtfText", rtfTextValue);
			map.put("MediaJson", mediaJsonValue);
			map.put("Tag", tagValue);
			map.put("IsStarDisplay", isStarDisplayValue);

			// Stays null when a JSONException is caught, and that null is returned.
			String resultJsonString = null;
			try {

				JSONObject root = new JSONObject();
				root.put("DeviceOS", "Android");
				root.put("ArticleSchemaVersion", "6");
				root.put("ArticleContext", new JSONObject(map));

				resultJsonString = root.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return resultJsonString;
		}

		@Override
		public ArticleModel parse(Context context, String parsingData) {

			ArticleModel articleModel = null;

			if (StringUtility.IsNullOrEmpty(parsingData) == false) {
				try {
					JSONObject root = new JSONObject(parsingData);
					// getString throws when the key is absent, so a payload without a version
					// returns null instead of an article.
					String versionValue = root.getString("ArticleSchemaVersion");
					if (versionValue.equals("6")) {

						JSONObject articleJson = root.getJSONObject("ArticleContext");

						// A missing key gives a null field value, matching a null field that
						// was left out when encoding.
						String idValue = articleJson.optString("ArticleID", null);
						String dateValue = articleJson.optString("ArticleDate", null);
						String creationTimeValue = articleJson.optString("CreationTime", null);
						String modifiedTimeValue = articleJson.optString("ModifiedTime", null);
						String titleValue = articleJson.optString("Title", null);
						String explanationValue = articleJson.optString("Explanation", null);
						String extensionTextValue = articleJson.optString("ExtensionText", null);
						String rtfTextValue = articleJson.optString("RtfText", null);
						String mediaJsonValue = articleJson.optString("MediaJson", null);
						String tagValue = articleJson.optString("Tag", null);
						// Unlike the other keys, IsStarDisplay is required: getString throws when
						// it is absent, and the whole parse then returns null. "TRUE" gives true,
						// while any text other than "true" in some letter case gives false.
						boolean isStarDisplayValue = Boolean.valueOf(articleJson.getString("IsStarDisplay"));

						SqliteArticleV6 dbData = new SqliteArticleV6();
						dbData.setId(idValue);
						dbData.setDate(dateValue);
						dbData.setCreationTime(creationTimeValue);
						dbData.setModifiedTime(modifiedTimeValue);
						dbData.setTitle(titleValue);
						dbData.setExplanation(explanationValue);
						dbData.setExtensionText(extensionTextValue);
						dbData.setRtfText(rtfTextValue);
						dbData.setMediaJson(mediaJsonValue);
						dbData.setTag(tagValue);
						dbData.setStarDisplay(isStarDisplayValue);

						articleModel = new ArticleModel(context, dbData);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return articleModel;
		}
	}
}
