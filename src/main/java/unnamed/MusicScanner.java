/*
 * Reads title, artist, genre and album from an audio file's ID3v2 frames at its start or, without
 * that signature, from an ID3v1 block in its last 128 bytes, then appends a record to the
 * musicInfo store. scanFile resets the tag fields to defaults, parses, and falls back to the file
 * name for an unknown title. It adds the record unless a non-start scan finds the same path or
 * title already stored. totalKb and songCount accumulate across calls, so one scanner totals a
 * whole scan.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * 音频文件扫描器，扫描后的文件信息保存在MusicInfoStore中。
 */
public final class MusicScanner
{
	/**
	 * Stored as column 6 of the record and matched against that column for duplicates.
	 */
	private String filePath;
    private MusicInfoStore infoStore;
    private FileConnection file;
    private TextDecoder textDecoder;

    /**
     * Only increased when a record is added: a 3,500,000-byte file adds 3,500,000 / 1024 = 3417
     * KB, truncated.
     */
    public int totalKb;
    public int songCount;

    private String title;
    private String album;
    private String artist;
    private String genre;
    /**
     * mood and rating are never read from tags; each record gets the defaults set in scanFile.
     */
    private String rating;
    private String mood;

    /**
     * Stored as the record's last column; scanFile always sets it to "新建列表".
     */
    private String listName;

     public MusicScanner()
     {
         try
         {
             // A failure is only printed, which leaves textDecoder null.
             textDecoder = new TextDecoder();
         }
         catch (Exception e)
         {
             e.printStackTrace();
         }
     }

    /**
     * 读取指定音频文件的标签信息并保存
     *
     * @param path
     *            文件路径（不含"file:///"）
     * @param isStartScan
     *            为true时不检查是否已保存
     */
    public final boolean scanFile(String path, boolean isStartScan)
    {
    	// Reset on every call so no value from a previously scanned file carries over.
    	this.title = "未知";
        this.artist = "未知";
        this.genre = "未知";
        this.album = "未知";
        this.mood = "暗夜传说";
        this.rating = "★★★";
        this.filePath = path;
        this.listName="新建列表";
        
         InputStream is = null;
         // A fresh store per call, closed in finally on every path, including the duplicate
         // returns.
         infoStore = new MusicInfoStore("musicInfo");
         try
         {
             file = (FileConnection) Connector.open("file:///" + path,
                 Connector.READ);

             // The size drives both the ID3v1 offset and the KB total.
             int len = (int) file.fileSize();
             is = file.openInputStream();

             // The && chain stops at the first mismatch; when the first byte is not 'I', only one
             // byte has been consumed.
             if ((is.read() == 'I') && (is.read() == 'D') && (is.read() == '3')) //MP3
             {
                 // Leaves the stream at offset 6, where the 4-byte tag size field of the ID3v2
                 // header begins.
                 is.skip(3); //version，flag
                 int tagSize = DrawUtil.readTagSize(is); //标签大小
                 byte[] id = new byte[4];

                 // Each pass consumes one frame, a 10-byte header plus frameSize body bytes;
                 // tagSize 1000 and a 50-byte frame leave 940.
                 while (tagSize > 0)
                 {
                     is.read(id); //读标识标签，读长度标签
                     int frameSize = DrawUtil.readFrameSize(is);

                     // Stops on a zero size, as the padding after the last frame gives, or on a
                     // size too large for the remaining tag or the file.
                     if ((frameSize <= 0) || (frameSize >= tagSize) || (frameSize > len))
                     {
                         break;
                     }

                     tagSize -= (frameSize + 10);

                     // An error inside one frame is swallowed and the loop moves on to the next
                     // frame.
                     try
                     {
                         is.skip(2); //flags
 
                         // The encoding byte is the first of the frameSize body bytes, so later
                         // reads cover frameSize - 1.
                         int charSet = is.read();

                         if ((new String(id)).equals("APIC")) //专辑图片信息
                         {
                             if (frameSize > 13)
                             {
                                 try
                                 {
                                      int i;
                                      i = 0;
                                      // Example: frameSize 100 and description "ab" plus its zero
                                      // terminator give i = 3, then skip 100 - 13 - 3 = 84, so 1 +
                                      // 12 + 3 + 84 = 100 bytes are consumed.
                                      is.skip(12); //MIME type,Picture type
                                      do
                                      {
                                       i++;
                                     }while(is.read() > 0);
                                     
                                     is.skip(frameSize - 13 - i);
                                 }
                                 catch (Exception e)
                                 {
                                	 e.printStackTrace();
                                 }
                             }
                             else
                             {
                                 // Small picture frames are skipped whole past the encoding byte.
                                 is.skip(frameSize - 1);
                             }
                         }
                         else
                         {
                             byte[] content;
                             if (charSet == 1) //UTF-16
                             {
                                 // For UTF-16 the two skipped bytes are the byte-order mark, so 1
                                 // + 2 + (frameSize - 3) = frameSize bytes are consumed.
                                 content = new byte[frameSize - 3];
                                 is.skip(2);
                                 is.read(content);
                             }
                             else //ISO-8859-1、UTF-8
                             {
                                 // Frames other than the four below are still read into content
                                 // and discarded, which keeps the stream on the next frame header.
                                 content = new byte[frameSize - 1];
                                 is.read(content);
                             }

                             // Encoding 0 goes through textDecoder, 3 is decoded as UTF-8, and any
                             // other value through DrawUtil.decodeText; TPE1, TCON and TALB follow
                             // the same scheme, and an empty result reverts to 未知.
                             if ((new String(id)).equals("TIT2")) //歌名
                             {
                                 if (charSet == 0) //ISO-8859-1
                                 {
                                     title = textDecoder.decode(content);
                                 }
                                 else if (charSet == 3) //UTF-8
                                 {
                                     title = new String(content, "UTF-8");
                                 }
                                 else //UTF-16
                                 {
                                     title = DrawUtil.decodeText(content, 0,content.length);
                                 }

                                 if(title.equals("")) {
                                	 title = "未知";
                                 }
                             }
                             else if ((new String(id)).equals("TPE1")) //歌手
                             {
                                 if (charSet == 0) //ISO-8859-1
                                 {
                                	 artist = textDecoder.decode(content);
                                 }
                                 else if (charSet == 3) //UTF-8
                                 {
                                      artist = new String(content, "UTF-8");
                                 }
                                 else //UTF-16
                                 {
                                	  artist = DrawUtil.decodeText(content, 0,
                                         content.length);
                                 }

                                 if (artist.equals("")) { 
                                	 artist = "未知";
                                 }
                             }
                             else if ((new String(id)).equals("TCON")) //流派
                             {
                                 if (charSet == 0) //ISO-8859-1
                                 {
                                      genre = textDecoder.decode(content);
                                 }
                                 else if (charSet == 3) //UTF-8
                                 {
                                	 genre = new String(content, "UTF-8");
                                 }
                                 else //UTF-16
                                 {
                                	 genre = DrawUtil.decodeText(content, 0,
                                         content.length);
                                 }

                                 if (genre.equals("")) {
                                	 genre = "未知";
                                 }
                             }
                             else if ((new String(id)).equals("TALB")) //专辑
                             {
                                 if (charSet == 0) //ISO-8859-1
                                 {
                                     album = textDecoder.decode(content);
                                 }
                                 else if (charSet == 3) //UTF-8
                                 {
                                	 album = new String(content, "UTF-8");
                                 }
                                 else //UTF-16
                                 {
                                	 album = DrawUtil.decodeText(content, 0,
                                         content.length);
                                 }

                                 if (album.equals("")) {
                                	 album = "未知";
                                 }
                             }
                         }
                     }
                     catch (Exception e)
                     {
                     }
                 }
             }
             else //保存在文件末尾，这里的tag是ID3V1
             {
                 // After one byte was read, skipping len - 129 lands on offset len - 128, the
                 // start of the 128-byte ID3v1 block.
                 is.skip(len - 129);

                 if ((is.read() == 'T') && (is.read() == 'A') && (is.read() == 'G'))
                 {
                     // Title, artist and album are fixed 30-byte fields, each read into this same
                     // array in turn.
                     byte[] content = new byte[30];

                     is.read(content);

                     if(readTextField(content).equals("")) {
                    	 title="未知";
                     } else {
                        title = readTextField(content);
                     }
                     
                     is.read(content);
                     if(readTextField(content).equals("")) {
                    	 artist="未知";
                     } else {
                        artist=readTextField(content);                    	                   	 
                     }
                     
                     is.read(content);
                     if(readTextField(content).equals("")) {
                    	 album="未知";
                     } else {
                    	 album = readTextField(content); 
                     }                 

                     // Skips the 4-byte year and the 30-byte comment to reach the genre byte, the
                     // block's final byte.
                     is.skip(34);
                     int k = is.read();

                     // A genre byte at or beyond Theme.genres.length leaves genre as 未知.
                     if (k < Theme.genres.length) 
                     {
                    	genre=Theme.genres[k];                    
                     }
                 }
             }

              if(this.title.equals("未知")) {
            	  // The title falls back to the file name without its folder path.
            	  this.title=file.getName();
              }

             
	            // A start scan adds without any duplicate check.
	            if (isStartScan){
	            	totalKb = totalKb + len / 1024;
	                songCount = songCount + 1;                  
	            	infoStore.add(title, artist, genre,
	                		album, mood, rating, filePath, listName);         
	                
	            } else {
	            	// Column 6 holds the path and column 0 the title, matching the parameter order
	            	// of add.
	            	int i=infoStore.indexOf(filePath, 6);
	            	if(i!=-1) return false;	           
	            	i=infoStore.indexOf(title, 0);
	            	if(i!=-1) return false;
	            	
	            	songCount = songCount + 1;
	            	totalKb = totalKb + len / 1024;
	            	infoStore.add(title, artist, genre,
	                		album, mood, rating, filePath, listName); 
                }
             }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            infoStore.close();
             try
             {
                 if (null != file)
                 {
                     file.close();
                 }
                 if (null != is)
                 {
                     is.close();
                 }
             }
             catch (IOException ioe)
             {
                 ioe.printStackTrace();
             }
        }
        // Reached only after a record has been added.
        return true;
    }

    /**
     * Returns the bytes before the first zero, or all of them when there is none, passed through
     * textDecoder: 'A','B',0 gives "AB"; a leading zero gives an empty string.
     */
    private String readTextField(byte[] textField)
    {
        // With no zero byte textSize stays length + 1 and all bytes are copied: 30 bytes give 31,
        // then 30 copied. A zero at index 5 is seen at i = 6, so textSize becomes 6 and bytes 0 to
        // 4 are copied.
        int textSize = textField.length + 1;
        for (int i = 0; i < textField.length; i++)
        {
            if ((i >= 1) && (textField[i - 1] == 0))
            {
                textSize = i;
                break;
            }
        }
        String tmpStr = "";
        if (textSize > 0)
        {
            byte[] str = new byte[textSize - 1];
            System.arraycopy(textField, 0, str, 0, textSize - 1);
            tmpStr = textDecoder.decode(str);
        }
        return tmpStr;
    }
}
