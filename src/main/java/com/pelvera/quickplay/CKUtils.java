package com.pelvera.quickplay;

import com.apple.mrj.MRJFileUtils;
import com.apple.mrj.MRJOSType;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class CKUtils
{

   public static void setFiletypeAsText ( File f, String creator)
   {
      //Test for Mac OS X (lack of) file property functionality.
      try
      {
         // This probe decides whether the MRJ file calls can be made. Where the class is absent,
         // the file is left untouched.
         Class.forName("com.apple.mrj.MRJFileUtils");
      }
      catch(ClassNotFoundException e)
      {
         return; //exit from method without setting filesystem file type.
      }

      try
      {
         MRJFileUtils.setFileTypeAndCreator(f,
                                            new MRJOSType("TEXT"),
                                            new MRJOSType(creator));
      }
      catch(IOException e)
      {
         // Failing to set the type is ignored, and the file stays as written.
         return; //just don't set the file type info.
      }
   }

   public static void setFiletypeAsText ( File f )
   {
      setFiletypeAsText(f, "ttxt");
   }


   /** this method returns a file that has the passed extension appended, if no extension already exists.
    * argument f is the file in question, ext is the extension to look for and append.
    */

    public static File setFileDefaultExtension(File f, String ext)
    {
        if (f == null) return null;

        String path = f.getPath();

        String suffix = null;
        int i = path.lastIndexOf('.');

        // Using i > 0 means a leading dot, as in ".profile", does not count as a suffix. A
        // trailing dot gives no suffix either. The whole path is searched, so in "data.old/show"
        // the suffix is "old/show".
        if (i > 0 &&  i < path.length() - 1)
        {
            suffix = path.substring(i + 1);
        }

        //the file already ends in passed extension.
        if ( ext.equalsIgnoreCase(suffix) )
        {
            return f;
        }
        //file doesn't end in extension, so append with passed extension
        else
        {
            return new File(path + "." + ext);
        }
    }






    public static void CenterComponent(Component comp, Component parent)
    {

        Rectangle p_bounds = parent.getBounds();
        Rectangle c_bounds = comp.getBounds();
        Point center = new Point(p_bounds.x, p_bounds.y);
        // A component larger than its parent gets a negative offset and extends past the parent's
        // top-left corner.
        center.x += (p_bounds.width - c_bounds.width)   / 2;
        center.y += (p_bounds.height - c_bounds.height) / 2;
        comp.setLocation(center);
    }


    public static String formatTime(long time)
    {
        String ts = new String();
        // Milliseconds are shown as seconds with three decimals. For example, 12345 gives "12.345"
        // and 7 gives "0.007".
        long ti = time / 1000;
        long tf = time % 1000;
        ts = Long.toString(ti);
        ts = ts + ".";
        if (tf < 100) ts = ts + "0";
        if (tf < 10)  ts = ts + "0";
        ts = ts + Long.toString(tf);
        return ts;
    }

    /**
     * Every failure is printed, the open streams are closed and false is returned, so the caller
     * learns that the copy failed.
     */
    public static boolean copyFile(File in, File out)
    {
        FileInputStream fis  = null;
        FileOutputStream fos = null;
        try
        {
            fis = new FileInputStream(in);
            fos = new FileOutputStream(out);
        }
        catch (Exception e)
        {
            System.out.println("Error opening file streams in file copy: " + e.getMessage());
            try { if (fis != null) fis.close(); } catch (IOException x) {}
            return false;
        }

        byte[] buf = new byte[1024];
        int i = 0;
        try
        {
            while ((i = fis.read(buf)) != -1)
            {
                fos.write(buf, 0, i);
            }
        }
        catch (Exception e)
        {
            System.out.println("Error copying files: " + e.getMessage());
            try { fis.close(); } catch (IOException x) {}
            try { fos.close(); } catch (IOException x) {}
            return false;
        }
        try
        {
            fis.close();
            fos.close();
        }
        catch (Exception e)
        {
            System.out.println("Error closing file streams in file copy: " + e.getMessage());
            return false;
        }
        return true;
    }

    //return true if a was modified more than 10 seconds after b
    public static boolean compareFileDates(File aFile, File bFile)
    {
        long aDate = aFile.lastModified();
        long bDate = bFile.lastModified();

        Date aD = new Date(aDate);
        // b gets a 10-second margin. With b at 1,000,000 ms, a must be later than 1,010,000 ms.
        Date bD = new Date(bDate + 10000);

        return aD.after(bD);
    }
}
