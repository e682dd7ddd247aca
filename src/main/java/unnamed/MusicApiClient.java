/*
 * Fetches XML replies from a music service through HttpRequest, reads them with a kXML pull parser
 * decoded as UTF-8, and keeps what it finds in fields for the getters below. Each load or fetch
 * method follows the same path: clear its own state, build a new request, send it, treat only
 * status 200 as a reply to parse, walk the START_TAG events, and close the request in a finally
 * block. List-style loaders store each element as one string whose fields are joined with "|", and
 * the row getters hand those vectors to DrawUtil, sometimes after adding extra rows. All calls
 * share one connection, parser and errorMessage field, so a getter reports whatever the most
 * recent matching load left behind.
 */
package unnamed;

import java.io.InputStreamReader;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 Talks to the music service over HTTP
 and parses the returned XML pages into client-ready data.
**/
public final class MusicApiClient {

  /**
   * Request of the most recent call; each load or fetch method replaces it with a new HttpRequest
   * and closes it in its finally block.
   */
  private HttpRequest connection;
  /**
   * Recreated for every 200 reply, so no parser state carries over from one call to the next.
   */
  private KXmlParser parser;
  /**
   * Rows of the form upcatalogid|catalogid|catalogname|catalogtype, filled by loadCatalogs.
   */
  private Vector catalogs;
  /**
   * Rows of six fields, catalogid|contentid|contenttype|title|singer|formatted duration, filled by
   * loadContents.
   */
  private Vector contents;
  /**
   * Text of the last <last> element, written by both loadContents and loadPagedContents; "0" makes
   * their getters add a next-page row. Neither loader clears it first, so a reply without <last>
   * keeps the earlier value.
   */
  private String lastPageFlag;
  /**
   * Six fields, contentid|contenttype|title|singer|duration|info, where title, singer and duration
   * come from the caller and not from the reply.
   */
  private String contentInfo;
  /**
   * Rows of six fields, subcontentid|srctype|saletype|productid|label|desc, filled by
   * loadContentInfo and extended by getBuyOptions.
   */
  private Vector buyOptions;
  /**
   * pictype|picurl|lyricurl from the reply's attach element, or null when loadContentInfo found
   * none.
   */
  private String attach;
  /**
   * Rows of ten fields,
   * optype|sender|nickname|contentid|contenttype|title|singer|duration|stamp|msg, with duration
   * kept as sent.
   */
  private Vector recommends;
  private Vector playlists;
  private Vector products;
  /**
   * Rows of five fields, contentid|contenttype|title|singer|formatted duration, filled by
   * loadCollects.
   */
  private Vector collects;
  /**
   * The four update fields are set by both checkUpdate and fetchMemberInfo, only when the matching
   * element appears; they are never cleared, so an absent element leaves the earlier value.
   */
  private String needUpdate;
  private String updateVersion;
  private String updateInfo;
  private String updateUrl;
  private String nickname;
  /**
   * Holds, depending on the path taken, the text of an errdesc or info element, the HTTP status
   * code as text, or the fixed network-error message; the String-returning fetch methods return it
   * directly.
   */
  private String errorMessage;
  private Vector pagedContents;
  /**
   * xmlHeader, pageNoAttr, keywordTag and xmlFooter are concatenated around srchby, page number
   * and keyword by loadPagedContents to form its request body.
   */
  private String xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><srcinfo srchtype=\"\" srchby=\"";
  private String pageNoAttr = "\" pageno=\"";
  private String keywordTag = "\"><keyword>";
  private String xmlFooter = "</keyword></srcinfo>";
  private String url;
  /**
   * Built by loadComments by appending "|" and each comment's mdn attribute in document order.
   */
  private String commentMdns;
  private Vector comments;
  /**
   * The contentinfo element's sender attribute; reset to null by loadContentInfo and tested for
   * the empty string both there and in getBuyOptions.
   */
  private String sender = null;
  /**
   * Page number of the last content load, written into the first field of the next-page row.
   */
  private int pageNo;

  /**
   * Prints a fixed line to standard output; all state stays null until a load or fetch method
   * runs.
   */
  public MusicApiClient() {
		System.out.println("sssssssssssssssssssssss");
  }

  /**
   * Returns true only when a 200 reply is read to its end without an errdesc element; otherwise
   * returns false with errorMessage set. A catalog element with upcatalogid 1, catalogid 7,
   * catalogname A and catalogtype 2 becomes the row 1|7|A|2.
   */
  public final boolean loadCatalogs(String requestUrl) {
    // Cleared first so a true result never leaves a message from an earlier call.
    errorMessage = null;
    catalogs = new Vector();
    connection = new HttpRequest(requestUrl);
    try {
      // Calls without a request body use send(false); only the methods that call setBody use
      // send(true).
      connection.send(false);
      if (connection.getResponseCode() == 200) {
        java.io.InputStream inputstream = connection.getInputStream();
        // The reply is decoded as UTF-8 regardless of any charset the server sends.
        InputStreamReader reader = new InputStreamReader(inputstream, "UTF-8");
        parser = new KXmlParser();
        parser.setInput(reader);
        // Reads until next() returns END_DOCUMENT. Only START_TAG events are examined, where
        // getName() and getAttributeValue() apply; elements not named below are skipped.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
          if (parser.getEventType() == XmlPullParser.START_TAG)
            if (parser.getName().equals("catalog")) {
              // An absent attribute yields null, and both String.valueOf and StringBuffer.append
              // write a null String as the text "null", so the row keeps its field count.
              catalogs.addElement(
                  new StringBuffer(String.valueOf(parser.getAttributeValue(null, "upcatalogid")))
                      .append("|").append(parser.getAttributeValue(null, "catalogid")).append("|")
                      .append(parser.getAttributeValue(null, "catalogname")).append("|")
                      .append(parser.getAttributeValue(null, "catalogtype")).toString());
            } else if (parser.getName().equals("errdesc")) {
              // Advances from the start tag to the following event, whose text is taken as the
              // message.
              parser.next();
              errorMessage = parser.getText();
              // Returning here still runs the finally block; rows added before the errdesc element
              // stay in catalogs.
              return false;
            }
        }
        return true;
      }
      // Non-200 status: the code is stored as decimal text, for example "404", and nothing is
      // parsed.
      errorMessage = new StringBuffer(
          String.valueOf(connection.getResponseCode())).toString();
      return false;
    } catch (Exception exception) {
      // Any exception in sending, reading or parsing ends in the same fixed network-error message
      // and a false result.
      exception.printStackTrace();
      errorMessage = "网络异常";
      return false;
    } finally {
      // Runs on every exit from the try block, including the early returns.
      connection.close();
    }
  }

  /**
   * Same parse loop as loadCatalogs, collecting content rows and the last-page flag. The page
   * string is parsed before the try block, so a non-numeric page throws NumberFormatException to
   * the caller instead of setting errorMessage.
   */
  public final boolean loadContents(String requestUrl, String page) {
    errorMessage = null;
    contents = new Vector();
    connection = new HttpRequest(requestUrl);
    pageNo = Integer.parseInt(page);
    try {
      connection.send(false);
      if (connection.getResponseCode() == 200) {
        java.io.InputStream inputstream = connection.getInputStream();
        InputStreamReader reader = new InputStreamReader(inputstream, "UTF-8");
        parser = new KXmlParser();
        parser.setInput(reader);
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
          if (parser.getEventType() == XmlPullParser.START_TAG)
            if (parser.getName().equals("content")) {
              // An empty duration becomes "0"; an absent one is null, so equals throws, the catch
              // block runs and the method returns false.
              String durationText = parser.getAttributeValue(null, "duration");
              if (durationText.equals(""))
                durationText = "0";
              // Duration in seconds is widened to long and scaled twice: "215" gives 1000L *
              // (1000L * 215) = 215000000 passed to formatDuration, and "" gives 0.
              contents.addElement(
                  new StringBuffer(String.valueOf(parser.getAttributeValue(null, "catalogid")))
                      .append("|").append(parser.getAttributeValue(null, "contentid")).append("|")
                      .append(parser.getAttributeValue(null, "contenttype")).append("|")
                      .append(parser.getAttributeValue(null, "title")).append("|")
                      .append(parser.getAttributeValue(null, "singer")).append("|")
                      .append(
                          DrawUtil.formatDuration(1000L * (1000L * Integer
                              .parseInt(durationText))))
                      .toString());
            } else if (parser.getName().equals("last")) {
              // The text after <last> is kept for getContents, which adds a next-page row when it
              // equals "0".
              parser.next();
              lastPageFlag = parser.getText();
            } else if (parser.getName().equals("errdesc")) {
              parser.next();
              errorMessage = parser.getText();
              return false;
            }
        }
        return true;
      }
      errorMessage = new StringBuffer(
          String.valueOf(connection.getResponseCode())).toString();
      return false;
    } catch (Exception exception) {
      exception.printStackTrace();
      errorMessage = "网络异常";
      return false;
    } finally {
      connection.close();
    }
  }

  /**
   * Fills contentInfo, buyOptions, attach and sender from one reply. Because title, singer and
   * duration are copied from the arguments into contentInfo, the caller must pass the values of
   * the item being requested.
   */
  public final boolean loadContentInfo(String requestUrl, String title, String singer,
      String duration) {
    errorMessage = null;
    contentInfo = null;
    buyOptions = new Vector();
    attach = null;
    connection = new HttpRequest(requestUrl);
    // Reset so the buytype rows of this reply depend only on this reply's contentinfo element.
    sender = null;
    try {
      connection.send(false);
      if (connection.getResponseCode() == 200) {
        java.io.InputStream inputstream = connection.getInputStream();
        InputStreamReader reader = new InputStreamReader(inputstream, "UTF-8");
        parser = new KXmlParser();
        parser.setInput(reader);
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
          // The else chain binds to the nearest if, so attach and errdesc are tested for every
          // start tag that is neither contentinfo nor buytype. A buytype element met before any
          // contentinfo finds sender null, throws on equals and ends the call with false through
          // the catch block.
          if (parser.getEventType() == XmlPullParser.START_TAG)
            if (parser.getName().equals("contentinfo")) {
              // Example: contentid 9, contenttype 1, arguments T, S and 3:20, info X gives
              // 9|1|T|S|3:20|X.
              contentInfo = new StringBuffer(
                  String.valueOf(parser.getAttributeValue(null, "contentid"))).append("|")
                  .append(parser.getAttributeValue(null, "contenttype")).append("|").append(title)
                  .append("|").append(singer).append("|").append(duration)
                  .append("|").append(parser.getAttributeValue(null, "info")).toString();
              // When sender is non-empty each buytype label gets the fixed prefix, otherwise the
              // label is only the two type names. srctype "1" and saletype "2" pick
              // Theme.srcTypeNames[0] and Theme.saleTypeNames[1]; a value of 0 or beyond an
              // array's length throws and the call returns false.
              sender = parser.getAttributeValue(null, "sender");
            } else if (parser.getName().equals("buytype"))
              if (!sender.equals(""))
                buyOptions.addElement(
                    new StringBuffer(
                        String.valueOf(parser.getAttributeValue(null, "subcontentid"))).append("|")
                        .append(parser.getAttributeValue(null, "srctype")).append("|")
                        .append(parser.getAttributeValue(null, "saletype")).append("|")
                        .append(parser.getAttributeValue(null, "productid")).append("|").append("接受")
                        .append(
                            Theme.srcTypeNames[Integer.parseInt(parser.getAttributeValue(null, "srctype")) - 1])
                        .append(
                            Theme.saleTypeNames[Integer.parseInt(parser.getAttributeValue(null, "saletype")) - 1])
                        .append("|").append(parser.getAttributeValue(null, "desc")).toString());
              else
                buyOptions.addElement(
                    new StringBuffer(
                        String.valueOf(parser.getAttributeValue(null, "subcontentid"))).append("|")
                        .append(parser.getAttributeValue(null, "srctype")).append("|")
                        .append(parser.getAttributeValue(null, "saletype")).append("|")
                        .append(parser.getAttributeValue(null, "productid")).append("|")
                        .append(
                            Theme.srcTypeNames[Integer.parseInt(parser.getAttributeValue(null, "srctype")) - 1])
                        .append(
                            Theme.saleTypeNames[Integer.parseInt(parser.getAttributeValue(null, "saletype")) - 1])
                        .append("|").append(parser.getAttributeValue(null, "desc")).toString());
          else if (parser.getName().equals("attach"))
            attach = new StringBuffer(String.valueOf(parser.getAttributeValue(null, "pictype")))
                .append("|").append(parser.getAttributeValue(null, "picurl")).append("|")
                .append(parser.getAttributeValue(null, "lyricurl")).toString();
          else if (parser.getName().equals("errdesc")) {
            // An errdesc element stops parsing; rows and fields already set by this reply are
            // kept.
            parser.next();
            errorMessage = parser.getText();
            return false;
          }
        }
        // Reached only after END_DOCUMENT; contentInfo stays null when the reply had no
        // contentinfo element.
        return true;
      }
      errorMessage = new StringBuffer(
          String.valueOf(connection.getResponseCode())).toString();
      return false;
    } catch (Exception exception) {
      exception.printStackTrace();
      errorMessage = "网络异常";
      return false;
    } finally {
      connection.close();
    }
  }

  /**
   * Stores one ten-field row per recommend element with every attribute copied as text, so no
   * number is parsed and a missing attribute becomes "null".
   */
  public final boolean loadRecommends(String requestUrl) {
    errorMessage = null;
    recommends = new Vector();
    connection = new HttpRequest(requestUrl);
    try {
      connection.send(false);
      if (connection.getResponseCode() == 200) {
        java.io.InputStream inputstream = connection.getInputStream();
        InputStreamReader reader = new InputStreamReader(inputstream, "UTF-8");
        parser = new KXmlParser();
        parser.setInput(reader);
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
          if (parser.getEventType() == XmlPullParser.START_TAG)
            if (parser.getName().equals("recommend")) {
              recommends.addElement(
                  new StringBuffer(String.valueOf(parser.getAttributeValue(null, "optype")))
                      .append("|").append(parser.getAttributeValue(null, "sender")).append("|")
                      .append(parser.getAttributeValue(null, "nickname")).append("|")
                      .append(parser.getAttributeValue(null, "contentid")).append("|")
                      .append(parser.getAttributeValue(null, "contenttype")).append("|")
                      .append(parser.getAttributeValue(null, "title")).append("|")
                      .append(parser.getAttributeValue(null, "singer")).append("|")
                      .append(parser.getAttributeValue(null, "duration")).append("|")
                      .append(parser.getAttributeValue(null, "stamp")).append("|")
                      .append(parser.getAttributeValue(null, "msg")).toString());
            } else if (parser.getName().equals("errdesc")) {
              parser.next();
              errorMessage = parser.getText();
              return false;
            }
        }
        return true;
      }
      errorMessage = new StringBuffer(
          String.valueOf(connection.getResponseCode())).toString();
      return false;
    } catch (Exception exception) {
      exception.printStackTrace();
      errorMessage = "网络异常";
      return false;
    } finally {
      connection.close();
    }
  }

  /**
   * Like loadContents but without a catalog id or page flag. Duration must parse as an integer
   * here; an empty or absent value throws and the call returns false with the network-error
   * message.
   */
  public final boolean loadCollects(String requestUrl) {
    collects = new Vector();
    errorMessage = null;
    connection = new HttpRequest(requestUrl);
    try {
      connection.send(false);
      if (connection.getResponseCode() == 200) {
        java.io.InputStream inputstream = connection.getInputStream();
        InputStreamReader reader = new InputStreamReader(inputstream, "UTF-8");
        parser = new KXmlParser();
        parser.setInput(reader);
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
          if (parser.getEventType() == XmlPullParser.START_TAG)
            if (parser.getName().equals("collect")) {
              collects.addElement(
                  new StringBuffer(String.valueOf(parser.getAttributeValue(null, "contentid")))
                      .append("|").append(parser.getAttributeValue(null, "contenttype")).append("|")
                      .append(parser.getAttributeValue(null, "title")).append("|")
                      .append(parser.getAttributeValue(null, "singer")).append("|")
                      .append(
                          DrawUtil
                              .formatDuration(1000L * (1000L * Integer.parseInt(parser
                                  .getAttributeValue(null, "duration")))))
                      .toString());
            } else if (parser.getName().equals("errdesc")) {
              parser.next();
              errorMessage = parser.getText();
              return false;
            }
        }
        return true;
      }
      errorMessage = new StringBuffer(
          String.valueOf(connection.getResponseCode())).toString();
      return false;
    } catch (Exception exception) {
      exception.printStackTrace();
      errorMessage = "网络异常";
      return false;
    } finally {
      connection.close();
    }
  }

  /**
   * Returns a single message rather than true or false: the text of the last info or errdesc
   * element seen, the status code on a non-200 reply, the fixed message on an exception, or null
   * when the reply had none of these. A url element's text is kept in url, which is not cleared
   * when absent.
   */
  public final String fetchInfo(String requestUrl) {
    errorMessage = null;
    connection = new HttpRequest(requestUrl);
    try {
      connection.send(false);
      if (connection.getResponseCode() == 200) {
        java.io.InputStream inputstream = connection.getInputStream();
        InputStreamReader reader = new InputStreamReader(inputstream, "UTF-8");
        parser = new KXmlParser();
        parser.setInput(reader);
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
          if (parser.getEventType() == XmlPullParser.START_TAG) {
            if (parser.getName() != null) {
              if (parser.getName().equals("info")) {
                parser.next();
                errorMessage = parser.getText();
              } else if (parser.getName().equals("errdesc")) {
                parser.next();
                errorMessage = parser.getText();
              } else if (parser.getName().equals("url")) {
                parser.next();
                url = parser.getText();
              } else if (parser.getName().equals("orderdesc")) {
                parser.next();
                parser.getText();
              }
            }
          }
        }
      } else {
        errorMessage = new StringBuffer(
            String.valueOf(connection.getResponseCode())).toString();
        // Returning from inside try still closes the connection in finally.
        return errorMessage;
      }
    } catch (Exception exception) {
      exception.printStackTrace();
      // No return here; control reaches the shared return below, which gives back the fixed
      // message.
      errorMessage = "网络异常";
    } finally {
      connection.close();
    }
    return errorMessage;
  }

  /**
   * The body is passed through DrawUtil.encodeBody and sent with send(true); only info and errdesc
   * elements are read, and the result follows the same rules as fetchInfo. A null requestBody
   * throws before the try block, so the exception reaches the caller.
   */
  public final String fetchEncryptedInfo(String requestUrl, String requestBody) {
    errorMessage = null;
    connection = new HttpRequest(requestUrl);
    connection.setBody(DrawUtil.encodeBody(requestBody.toCharArray()));
    try {
      connection.send(true);
      if (connection.getResponseCode() == 200) {
        java.io.InputStream inputstream = connection.getInputStream();
        InputStreamReader reader = new InputStreamReader(inputstream, "UTF-8");
        parser = new KXmlParser();
        parser.setInput(reader);
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
          if (parser.getEventType() == XmlPullParser.START_TAG) {
            if (parser.getName() != null) {
              if (parser.getName().equals("info")) {
                parser.next();
                errorMessage = parser.getText();
              } else if (parser.getName().equals("errdesc")) {
                parser.next();
                errorMessage = parser.getText();
              }
            }
          }
        }
      } else {
        errorMessage = new StringBuffer(
            String.valueOf(connection.getResponseCode())).toString();
        return errorMessage;
      }
    } catch (Exception exception) {
      exception.printStackTrace();
      errorMessage = "网络异常";
    } finally {
      connection.close();
    }
    return errorMessage;
  }

  /**
   * Returns the message the same way fetchInfo does and keeps a url element's text in url.
   */
  public final String fetchPlaylistInfo(String requestUrl) {
    errorMessage = null;
    connection = new HttpRequest(requestUrl);
    try {
      connection.send(false);
      if (connection.getResponseCode() == 200) {
        java.io.InputStream inputstream = connection.getInputStream();
        InputStreamReader reader = new InputStreamReader(inputstream, "UTF-8");
        parser = new KXmlParser();
        parser.setInput(reader);
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
          if (parser.getEventType() == XmlPullParser.START_TAG) {
            if (parser.getName() != null) {
              if (parser.getName().equals("playlist")) {
                parser.next();
                errorMessage = parser.getAttributeValue(null, "info");
                parser.getAttributeValue(null, "playlistid");
              } else if (parser.getName().equals("errdesc")) {
                parser.next();
                errorMessage = parser.getText();
              } else if (parser.getName().equals("url")) {
                parser.next();
                url = parser.getText();
              }
            }
          }
        }
      } else {
        errorMessage = new StringBuffer(
            String.valueOf(connection.getResponseCode())).toString();
        return errorMessage;
      }
    } catch (Exception exception) {
      exception.printStackTrace();
      errorMessage = "网络异常";
    } finally {
      connection.close();
    }
    return errorMessage;
  }

  /**
   * One row per playlist element, as playlistid|name, for example 12|Mine.
   */
  public final boolean loadPlaylists(String requestUrl) {
    playlists = new Vector();
    errorMessage = null;
    connection = new HttpRequest(requestUrl);
    try {
      connection.send(false);
      if (connection.getResponseCode() == 200) {
        java.io.InputStream inputstream = connection.getInputStream();
        InputStreamReader reader = new InputStreamReader(inputstream, "UTF-8");
        parser = new KXmlParser();
        parser.setInput(reader);
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
          if (parser.getEventType() == XmlPullParser.START_TAG)
            if (parser.getName().equals("playlist")) {
              playlists.addElement(
                  new StringBuffer(String.valueOf(parser.getAttributeValue(null, "playlistid")))
                      .append("|").append(parser.getAttributeValue(null, "name")).toString());
            } else if (parser.getName().equals("errdesc")) {
              parser.next();
              errorMessage = parser.getText();
              return false;
            }
        }
        return true;
      }
      errorMessage = new StringBuffer(
          String.valueOf(connection.getResponseCode())).toString();
      return false;
    } catch (Exception exception) {
      exception.printStackTrace();
      errorMessage = "网络异常";
      return false;
    } finally {
      connection.close();
    }
  }

  /**
   * One row per product element, as productid|productname|productdesc|status.
   */
  public final boolean loadProducts(String requestUrl) {
    products = new Vector();
    errorMessage = null;
    connection = new HttpRequest(requestUrl);
    try {
      connection.send(false);
      if (connection.getResponseCode() == 200) {
        java.io.InputStream inputstream = connection.getInputStream();
        InputStreamReader reader = new InputStreamReader(inputstream, "UTF-8");
        parser = new KXmlParser();
        parser.setInput(reader);
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
          if (parser.getEventType() == XmlPullParser.START_TAG)
            if (parser.getName().equals("product")) {
              products.addElement(
                  new StringBuffer(String.valueOf(parser.getAttributeValue(null, "productid")))
                      .append("|").append(parser.getAttributeValue(null, "productname")).append("|")
                      .append(parser.getAttributeValue(null, "productdesc")).append("|")
                      .append(parser.getAttributeValue(null, "status")).toString());
            } else if (parser.getName().equals("errdesc")) {
              parser.next();
              errorMessage = parser.getText();
              return false;
            }
        }
        return true;
      }
      errorMessage = new StringBuffer(
          String.valueOf(connection.getResponseCode())).toString();
      return false;
    } catch (Exception exception) {
      exception.printStackTrace();
      errorMessage = "网络异常";
      return false;
    } finally {
      connection.close();
    }
  }

  /**
   * Returns errorMessage, which stays null for a 200 reply without errdesc; callers then read the
   * update getters. Those fields keep values from earlier calls when an element is missing.
   */
  public final String checkUpdate(String requestUrl) {
    connection = new HttpRequest(requestUrl);
    errorMessage = null;
    try {
      connection.send(false);
      if (connection.getResponseCode() == 200) {
        java.io.InputStream inputstream = connection.getInputStream();
        InputStreamReader reader = new InputStreamReader(inputstream, "UTF-8");
        parser = new KXmlParser();
        parser.setInput(reader);
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
          if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName() != null) {
            if (parser.getName().equals("needupdate")) {
              parser.next();
              needUpdate = parser.getText();
            } else if (parser.getName().equals("updateversion")) {
              parser.next();
              updateVersion = parser.getText();
            } else if (parser.getName().equals("updateinfo")) {
              parser.next();
              updateInfo = parser.getText();
            } else if (parser.getName().equals("updateurl")) {
              parser.next();
              updateUrl = parser.getText();
            } else if (parser.getName().equals("errdesc")) {
              parser.next();
              errorMessage = parser.getText();
            }
          }
        }
      } else {
        errorMessage = new StringBuffer(
            String.valueOf(connection.getResponseCode())).toString();
        return errorMessage;
      }
    } catch (Exception exception) {
      exception.printStackTrace();
      errorMessage = "网络异常";
    } finally {
      connection.close();
    }
    return errorMessage;
  }

  /**
   * Reads the same update elements as checkUpdate plus nickname, so one reply can refresh both;
   * the result follows the same rules as checkUpdate.
   */
  public final String fetchMemberInfo(String requestUrl) {
    connection = new HttpRequest(requestUrl);
    errorMessage = null;
    try {
      connection.send(false);
      if (connection.getResponseCode() == 200) {
        java.io.InputStream inputstream = connection.getInputStream();
        InputStreamReader reader = new InputStreamReader(inputstream, "UTF-8");
        parser = new KXmlParser();
        parser.setInput(reader);
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
          if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName() != null) {
            if (parser.getName().equals("needupdate")) {
              parser.next();
              needUpdate = parser.getText();
            } else if (parser.getName().equals("updateversion")) {
              parser.next();
              updateVersion = parser.getText();
            } else if (parser.getName().equals("updateinfo")) {
              parser.next();
              updateInfo = parser.getText();
            } else if (parser.getName().equals("updateurl")) {
              parser.next();
              updateUrl = parser.getText();
            } else if (parser.getName().equals("errdesc")) {
              parser.next();
              errorMessage = parser.getText();
            } else if (parser.getName().equals("member")) {
              parser.next();
              parser.getText();
            } else if (parser.getName().equals("nickname")) {
              parser.next();
              nickname = parser.getText();
            } else if (parser.getName().equals("catalogstamp")) {
              parser.next();
              parser.getText();
            }
          }
        }
      } else {
        errorMessage = new StringBuffer(
            String.valueOf(connection.getResponseCode())).toString();
        return errorMessage;
      }
    } catch (Exception exception) {
      exception.printStackTrace();
      errorMessage = "网络异常";
    } finally {
      connection.close();
    }
    return errorMessage;
  }

  /**
   * Posts a keyword search built from the XML pieces in the fields and parses the reply exactly
   * like loadContents into pagedContents. The page is taken as an int here, so no parsing error
   * can occur before the request.
   */
  public final boolean loadPagedContents(String requestUrl, String keyword, int searchBy,
      int page) {
    pagedContents = new Vector();
    connection = new HttpRequest(requestUrl);
    pageNo = page;
    System.out
        .println(new StringBuffer(String.valueOf(xmlHeader)).append(searchBy)
            .append(pageNoAttr).append(page).append(keywordTag)
            .append(keyword).append(xmlFooter).toString());
    // Example body for searchBy 2, page 3, keyword abc: <?xml version="1.0" encoding="UTF-8"
    // ?><srcinfo srchtype="" srchby="2" pageno="3"><keyword>abc</keyword></srcinfo>. The keyword
    // goes in with &, < and > written as entities.
    connection.setBody(DrawUtil.encodeBody(
        new StringBuffer(
        String.valueOf(xmlHeader)).append(searchBy).append(pageNoAttr)
        .append(page).append(keywordTag).append(DrawUtil.escapeXml(keyword)).append(xmlFooter)    //xmlHeader xml格式的头部 | keyword 标签的内容 xmlFooter xml格式的尾部 pageNoAttr 页码的属性头 | keywordTag 关键字的标签头
        .toString().toCharArray()));
    // Unlike the other loaders, errorMessage is not cleared at the start of this method.
    try {
      connection.send(true);
      if (connection.getResponseCode() == 200) {
        java.io.InputStream inputstream = connection.getInputStream();
        InputStreamReader reader = new InputStreamReader(inputstream, "UTF-8");
        parser = new KXmlParser();
        parser.setInput(reader);
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
          if (parser.getEventType() == XmlPullParser.START_TAG)
            if (parser.getName().equals("content")) {
              // Duration has no empty-string fallback here, so an empty or absent value throws and
              // the method returns false.
              pagedContents
                  .addElement(
                      new StringBuffer(String.valueOf(parser
                          .getAttributeValue(null, "catalogid"))).append("|")
                          .append(parser.getAttributeValue(null, "contentid")).append("|")
                          .append(parser.getAttributeValue(null, "contenttype")).append("|")
                          .append(parser.getAttributeValue(null, "title")).append("|")
                          .append(parser.getAttributeValue(null, "singer")).append("|")
                          .append(
                              DrawUtil.formatDuration(1000L * (1000L * Integer
                                  .parseInt(parser.getAttributeValue(null, "duration")))))
                          .toString());
            } else if (parser.getName().equals("last")) {
              // Shares lastPageFlag with loadContents, so getPagedContents and getContents read
              // the flag of whichever loader ran last.
              parser.next();
              lastPageFlag = parser.getText();
            } else if (parser.getName().equals("errdesc")) {
              parser.next();
              errorMessage = parser.getText();
              return false;
            }
        }
        return true;
      }
      errorMessage = new StringBuffer(
          String.valueOf(connection.getResponseCode())).toString();
      return false;
    } catch (Exception exception) {
      exception.printStackTrace();
      errorMessage = "网络异常";
      return false;
    } finally {
      connection.close();
    }
  }

  /**
   * Collects nickname|content|timestamp rows and the mdn text for each comment element; rows added
   * before an errdesc element are kept when it returns false.
   */
  public final boolean loadComments(String requestUrl) {
    commentMdns = null;
    comments = new Vector();
    errorMessage = null;
    connection = new HttpRequest(requestUrl);
    try {
      connection.send(false);
      if (connection.getResponseCode() == 200) {
        java.io.InputStream inputstream = connection.getInputStream();
        InputStreamReader reader = new InputStreamReader(inputstream, "UTF-8");
        parser = new KXmlParser();
        parser.setInput(reader);
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
          if (parser.getEventType() == XmlPullParser.START_TAG)
            if (parser.getName().equals("comments"))
              new StringBuffer(String.valueOf(parser.getAttributeValue(null, "contentid")))
                  .append("|").append(parser.getAttributeValue(null, "contenttype")).toString();
            else if (parser.getName().equals("comment")) {
              commentMdns = new StringBuffer(String.valueOf(commentMdns))
                  .append("|").append(parser.getAttributeValue(null, "mdn")).toString();
              comments.addElement(
                  new StringBuffer(String.valueOf(parser.getAttributeValue(null, "nickname")))
                      .append("|").append(parser.getAttributeValue(null, "content")).append("|")
                      .append(parser.getAttributeValue(null, "timestamp")).toString());
            } else if (parser.getName().equals("errdesc")) {
              parser.next();
              errorMessage = parser.getText();
              return false;
            }
        }
        return true;
      }
      errorMessage = new StringBuffer(
          String.valueOf(connection.getResponseCode())).toString();
      return false;
    } catch (Exception exception) {
      exception.printStackTrace();
      errorMessage = "网络异常";
      return false;
    } finally {
      connection.close();
    }
  }

  /**
   * Reads only info and errdesc elements and returns the message by the same rules as fetchInfo.
   */
  public final String fetchMessage(String requestUrl) {
    errorMessage = null;
    connection = new HttpRequest(requestUrl);
    try {
      connection.send(false);
      if (connection.getResponseCode() == 200) {
        java.io.InputStream inputstream = connection.getInputStream();
        InputStreamReader reader = new InputStreamReader(inputstream, "UTF-8");
        parser = new KXmlParser();
        parser.setInput(reader);
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
          if (parser.getEventType() == XmlPullParser.START_TAG) {
            if (parser.getName() != null) {
              if (parser.getName().equals("info")) {
                parser.next();
                errorMessage = parser.getText();
              } else if (parser.getName().equals("errdesc")) {
                parser.next();
                errorMessage = parser.getText();
              }
            }
          }
        }
      } else {
        errorMessage = new StringBuffer(
            String.valueOf(connection.getResponseCode())).toString();
        return errorMessage;
      }
    } catch (Exception exception) {
      exception.printStackTrace();
      errorMessage = "网络异常";
    } finally {
      connection.close();
    }
    return errorMessage;
  }

  /**
   * Reads the vector left by the last loadCatalogs call.
   */
  public final String[][] getCatalogs() {
    return DrawUtil.splitRows(catalogs);
  }

  /***
   * 获取表格形式的contents，不是最后一页时追加"下一页"这一项
   */
  public final String[][] getContents() {
    // The extra row is added to the stored vector, so each call while the flag is "0" adds one
    // more. With pageNo 3 it is 3|||下一页||: page number first, the label in the title position,
    // other fields empty, six fields like a content row.
    if (lastPageFlag != null && lastPageFlag.equals("0"))
      contents.addElement(new StringBuffer(String.valueOf(pageNo)).append(
          "|").append("||").append("下一页").append("||").toString());
    return (DrawUtil.splitRows(contents));
  }

  /**
   * Returns the fields of the contentinfo element from the last loadContentInfo call.
   */
  public final String[] getContentInfo() {
    return DrawUtil.splitFields(contentInfo);
  }

  /**
   * Returns the fields from the last attach element, or whatever splitFields gives for null when
   * there was none.
   */
  public final String[] getAttach() {
    return DrawUtil.splitFields(attach);
  }

  public final String[][] getCollects() {
    return DrawUtil.splitRows(collects);
  }

  public final String[][] getBuyOptions() {
    // Needs a prior loadContentInfo whose reply set sender, since a null sender throws here. For
    // an empty sender six action rows are appended to the stored vector, each with only the label
    // field set, for example ||||评论| gives four empty fields, the label and an empty desc.
    if (sender.equals("")) {
      buyOptions.addElement("||||推荐|");
      buyOptions.addElement("||||赠送|");
      buyOptions.addElement("||||添加到在线列表|");
      buyOptions.addElement("||||收藏|");
      buyOptions.addElement("||||评论|");
      buyOptions.addElement("||||歌词下载|");
    }
    return (DrawUtil.splitRows(buyOptions));
  }

  public final String[][] getRecommends() {
    return DrawUtil.splitRows(recommends);
  }

  public final String[][] getPlaylists() {
    return DrawUtil.splitRows(playlists);
  }

  public final String[][] getProducts() {
    return DrawUtil.splitRows(products);
  }

  /**
   * Same next-page rule as getContents, using the flag and pageNo from the most recent content
   * loader.
   */
  public final String[][] getPagedContents() {
    if (lastPageFlag != null && lastPageFlag.equals("0"))
      pagedContents.addElement(new StringBuffer(String.valueOf(pageNo)).append(
          "|").append("||").append("下一页").append("||").toString());
    return (DrawUtil.splitRows(pagedContents));
  }

  /**
   * The update getters return the values left by the latest checkUpdate or fetchMemberInfo, or
   * null before either sets them.
   */
  public final String getNeedUpdate() {
    return needUpdate;
  }

  public final String getUpdateVersion() {
    return updateVersion;
  }

  public final String getUpdateInfo() {
    return updateInfo;
  }

  public final String getUpdateUrl() {
    return updateUrl;
  }

  /**
   * Set only by fetchMemberInfo when its reply contains a nickname element.
   */
  public final String getNickname() {
    return nickname;
  }

  /**
   * Holds the outcome of the most recent load or fetch call.
   */
  public final String getErrorMessage() {
    return errorMessage;
  }

  /**
   * Closes the last request again; every load and fetch method already closes it in finally.
   */
  public final void close() {
    if (connection != null)
      connection.close();
  }

  /**
   * Set by fetchInfo or fetchPlaylistInfo when a reply contains a url element.
   */
  public final String getUrl() {
    return url;
  }

  /**
   * Returns the stored vector of nickname|content|timestamp strings directly, without splitting it
   * into fields like the other row getters do.
   */
  public final Vector getComments() {
    return comments;
  }

  /**
   * Null until a loadContentInfo reply contains a contentinfo element, and reset to null at the
   * start of each loadContentInfo call.
   */
  public final String getSender() {
    return sender;
  }
}
