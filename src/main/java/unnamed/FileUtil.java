package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class FileUtil
{
     /**
      * Returns true only when the file existed and delete succeeded; a bad prefix, a missing file
      * or any exception during open or delete gives false.
      */
     public static boolean deleteFile(String filePath)
     {
         if ((filePath == null) || (!filePath.toLowerCase().startsWith("file://")))
         {
             System.out.println("deleteFile: filePath is error.");

             return false; //filePath格式错误
         }

         FileConnection fconn = null;
         boolean b = false;

         try
         {
             // Opened READ_WRITE because delete needs write access on the connection.
             fconn = (FileConnection) Connector.open(filePath,
                     Connector.READ_WRITE);

             if (!fconn.exists())
             {
                 System.out.println("deleteFile: file is not exists.");
                 b = false; //文件不存在
             }
             else
             {
                 fconn.delete();
                 b = true; //删除文件
             }
         }
         catch (Exception e)
         {
             System.out.println("deleteFile: " + e);
             b = false; //删除文件错误
         }
         finally
         {
             try
             {
                 if (null != fconn)
                 {
                     fconn.close();
                 }
             }
             catch (IOException ioe)
             {
             }
         }

         return b;
     }

     /**
      * Copies the source into destinationFolderPath under the same file name, replacing any file
      * there. The folder path must end with '/', because it is compared with the source folder
      * including its slash and the name is appended directly.
      */
     public static boolean copyFile(String sourceFilePath,
         String destinationFolderPath)
     {
         if (
             (sourceFilePath == null) || (destinationFolderPath == null) ||
                 (!sourceFilePath.toLowerCase().startsWith("file://")) ||
                 (!destinationFolderPath.toLowerCase().startsWith("file://")))
         {
             System.out.println("copyFile: filePath is error.");

             return false; //filePath格式错误
         }

         int index = sourceFilePath.lastIndexOf('/');
         String sourceFolderPath = sourceFilePath.substring(0, index + 1);

         if (sourceFolderPath.equalsIgnoreCase(destinationFolderPath))
         {
             return true; //两个路径相同
         }

         FileConnection readConn = null;
         FileConnection writeConn = null;
         OutputStream os = null;
         InputStream is = null;
         boolean b = false;

         try
         {
             readConn = (FileConnection) Connector.open(sourceFilePath,
                     Connector.READ_WRITE);
             writeConn = (FileConnection) Connector.open(destinationFolderPath,
                     Connector.READ_WRITE);

             // The destination must already exist as a directory; no folder is created here.
             if (!readConn.exists() || !writeConn.isDirectory())
             {
                 System.out.println(
                     "copyFile: file or directory is not exists ." + "");
                 b = false; //文件或文件夹不存在
             }
             else
             {
                 // The folder connection is closed before a new connection is opened at folder
                 // plus file name.
                 writeConn.close();
                 writeConn = null;

                 String fileName = sourceFilePath.substring(sourceFilePath.lastIndexOf(
                             '/') + 1);
                 writeConn = (FileConnection) Connector.open(destinationFolderPath +
                         fileName, Connector.READ_WRITE);

                 // An existing target is deleted first, because create throws when the file
                 // already exists, so the copy overwrites instead of failing.
                 if (writeConn.exists())
                 {
                     writeConn.delete();
                 }

                 writeConn.create();

                 os = writeConn.openOutputStream();
                 is = readConn.openInputStream();

                 // Buffer of 102,400 bytes; a 250,000-byte file needs at least three reads, and
                 // the loop ends once read returns -1 at end of stream.
                 byte[] fileContent = new byte[1024 * 100];
                 int len = 0;

                 while ((len = is.read(fileContent)) > 0)
                 {
                     os.write(fileContent, 0, len);
                 }

                 // Set only after every chunk has been written without an exception.
                 b = true; //拷贝文件成功
             }
         }
         catch (Exception e)
         {
             System.out.println("copyFile: " + e);
             b = false; //拷贝文件错误
         }
         finally
         {
             try
             {
                 if (null != readConn)
                 {
                     readConn.close();
                 }

                 if (null != writeConn)
                 {
                     writeConn.close();
                 }

                 if (null != is)
                 {
                     is.close();
                 }

                 if (null != os)
                 {
                     os.close();
                 }
             }
             catch (IOException ioe)
             {
             }
         }

         return b;
     }

     /**
      * 确保文件夹存在
      *
      * @param folderPath 文件夹路径，以“/”结尾
      * @return 文件夹原本已存在时返回true，新建或出错时返回false
      */
     public static boolean ensureFolder(String folderPath)
     {
         if (
             (folderPath == null) ||
                 (!folderPath.toLowerCase().startsWith("file://")) ||
                 (folderPath.lastIndexOf('/') != (folderPath.length() - 1)))
         {
             System.out.println("existFolder: filePath 's format is error.");

             return false; //filePath格式错误
         }

         FileConnection fconn = null;
         boolean b = false;

         try
         {
             fconn = (FileConnection) Connector.open(folderPath,
                     Connector.READ_WRITE);

             if (fconn.exists())
             {
                 b = true; //存在该文件夹
             }
             else
             {
                 // mkdir needs the READ_WRITE mode opened above, and b stays false on this path.
                 fconn.mkdir(); //创建文件夹
             }
         }
         catch (Exception e)
         {
             System.out.println("existFolder: " + e);
             b = false; //创建文件夹失败
         }
         finally
         {
             try
             {
                 if (null != fconn)
                 {
                     fconn.close();
                 }
             }
             catch (IOException ioe)
             {
             }
         }

         return b;
     }
}
