/*
 * Launches the main program after first-run registration and an optional self-update. On first
 * run, when no customer ID is stored, it prompts for an ID, a password and a folder, and checks
 * the ID and password with a CGI service. It then creates the working folders and compares the
 * stored version with the server's version. If the stored version is older, it downloads an update
 * archive over FTP and unpacks a new jar. It saves the settings in two places, then loads
 * project.EdgeMachine from the jar and calls its main. The shared static config must be saved
 * before that launch, because the launched main receives the path of the saved copy.
 */
package project;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPMessageCollector;
import com.enterprisedt.net.ftp.FTPTransferType;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import project.edge.JSplashFrame;
import project.util.SimpleCGIReader;
import project.xml.SimpleXMLPhrase;
import project.xml.SimpleXMLProperties;

import util.SimpleZip;

public class EdgeExpress 
{
    /**
     * These initializers run in textual order, so userdir and fileseparator must stay above
     * config, which builds its path from them.
     */
    public static String          userdir = System.getProperty("user.dir");
    public static String          fileseparator = System.getProperty("file.separator");
    public static SimpleXMLProperties config = new SimpleXMLProperties(userdir + fileseparator + "edge.config");

    public static String          ex_string = "";

    /**
     * main function
     */
    public static void main(String[] args) 
    {

        boolean bDebug = false;

        System.out.println("user dir: " + userdir);

        try 
        {
            // If the look and feel cannot be set, the error is ignored and Swing keeps its
            // default.
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        }
        catch (Exception e) 
        {
        }

        // These FTP defaults are replaced by the server's attributes before any FTP call uses
        // them.
        String ftpHost = "192.168.1.5";
        int ftpPort = 21;
        String ftpAccount = "FTP_ACCOUNT_PLACEHOLDER";
        String ftpPassword = "FTP_PASSWORD_PLACEHOLDER";
        String ftpPath = "EdgePack";

        String app_folder = config.getString("machine", "app folder", "\\Edge Express");
        String app_edge_path = "";
        String app_image_path = "";
        String catalogName = "ProLab";
        // An empty stored customer ID marks a first run and triggers the prompts below.
        String customerID = config.getString("machine", "customerid", "");
        String cgi_host = config.getString("machine", "cgi host", "www.photolab.example");
        String my_version = config.getString("machine", "version", "0.0.0");
        JSplashFrame       splash;
        splash = new JSplashFrame();
        // The splash is shown only when it found its image.
        if (splash.splashURL != null)
        {
          splash.setImage();
          splash.setVisible(true);
        }

        JOptionPane idDialog = new JOptionPane();
        // Once a customer ID is stored, later launches skip registration and the folder prompt
        // entirely.
        if (customerID.compareToIgnoreCase("") == 0) {
            customerID = (String)
                    JOptionPane.showInputDialog(null,
                            "Enter your 'Northwind Labs' supplied Customer ID",
                            "Who Are You?",
                            JOptionPane.QUESTION_MESSAGE, null, null, "");
            // Cancelling gives null, which becomes empty. An empty ID exits before config is
            // saved, so the next launch prompts again.
            customerID = (customerID == null) ? "" : customerID.toUpperCase();
            if (customerID.compareToIgnoreCase("") == 0) {
                splash.setVisible(false);
                return;
            }

            String password = (String)
                    JOptionPane.showInputDialog(null,
                            "Enter your Password",
                            "Who Are You?",
                            JOptionPane.QUESTION_MESSAGE, null, null, "");

            SimpleCGIReader reg_check = new SimpleCGIReader("http", cgi_host, "/EdgeEx", "ep.pl");
            if (reg_check != null) {
              // Only a reply starting with "1" passes the check. A null reply is not rejected, so
              // the user continues when read returns nothing.
              String reply = reg_check.read("?task=ucheck&custid=" + customerID + "&arg1=" + password);
              if ( (reply != null) && !reply.startsWith("1") ) {
                  splash.setVisible(false);
                  return;
              }
            }

            // The prompt is prefilled with the configured or default folder. Cancelling exits
            // without saving.
            app_folder = (String)
                    JOptionPane.showInputDialog(null,
                            "Folder to Store Project Info",
                            "Where to Save?",
                            JOptionPane.QUESTION_MESSAGE, null, null, app_folder);
            if (app_folder == null) {
                splash.setVisible(false);
                return;
            }
        }

        // Creates the required Edge Express directories
        File folder = new File(app_folder);
        if (!folder.exists()) {
            // mkdir creates only one level. If it fails, the path is retried with a drive prefix,
            // so "\Edge Express" becomes "C:\Edge Express".
            if (!folder.mkdir()) {
              app_folder = "C:" + app_folder;
              folder = new File(app_folder);
              if (!folder.exists()) {
                folder.mkdir();
              }
            }
        }
        // The EdgeCode folder holds both the launched jar and the copy of the config passed to it.
        folder = new File(app_folder + fileseparator + "EdgeProject");
        if (!folder.exists()) folder.mkdir();
        folder = new File(app_folder + fileseparator + "EdgePack");
        if (!folder.exists()) folder.mkdir();
        folder = new File(app_folder + fileseparator + "EdgeOut");
        if (!folder.exists()) folder.mkdir();
        folder = new File(app_folder + fileseparator + "EdgeCode");
        if (!folder.exists()) folder.mkdir();

        SimpleCGIReader cgi_reader = new SimpleCGIReader(cgi_host, "/EdgeEx", "ep.pl");
        String current_version = cgi_reader.read("?task=version");
        String className = "project.EdgeMachine";
        String jarPath = app_folder + fileseparator + "EdgeCode" + fileseparator + "jEMachine.jar";
        URLClassLoader urlLoader = null;

        // With no version reply, the stored version counts as current, so no update is attempted
        // unless the stored version is empty.
        if (current_version == null) {
          current_version = my_version;  // No network, no change!
        }
        else {
          current_version = current_version.trim();
        }

        // An update is attempted when no version is stored or the stored one is older. For
        // example, with "1.2" against "1.10", the second parts compare 2 with 10, giving a
        // negative result, so an update is attempted.
        if ((my_version == null) || (my_version.length() == 0) || (compareVersions(my_version, current_version) < 0)) {

          String server = cgi_reader.read("?task=server");
          String localpath = app_folder + fileseparator + "EdgeCode";
          File path = new File(localpath);

          if (path.exists() && ( server != null ) ) {
            server = server.trim();
            // The server reply is parsed for a server element whose host, acct, pasd and path
            // attributes supply the FTP connection.
            SimpleXMLPhrase xserver = new SimpleXMLPhrase(server);
            if (xserver.FindFirst("server")) {
              FTPClient ftp = null;
              try {
                ftpHost = xserver.Attribute("host");
                ftpAccount = xserver.Attribute("acct");
                ftpPassword = xserver.Attribute("pasd");
                ftpPath = xserver.Attribute("path");

                // create client
                ftp = new FTPClient();
                ftp.setProgressMonitor(null);

                // set up host and logging
                ftp.setRemoteHost(ftpHost);
                FTPMessageCollector listener = new FTPMessageCollector();
                ftp.setMessageListener(listener);
                // 30000 ms gives a 30-second timeout.
                ftp.setTimeout(30000);

                // connect and logon
                ftp.connect();
                ftp.login(ftpAccount, ftpPassword);

                // set up passive binary transfers
                ftp.chdir(ftpPath + "\\Updates");
                ftp.setConnectMode(FTPConnectMode.PASV);
                // Binary mode keeps the zip bytes unchanged; ASCII mode could rewrite line
                // endings.
                ftp.setType(FTPTransferType.BINARY);

                File lfile = new File(localpath + fileseparator + "jEMupdate.zip");
                // The old archive is deleted first, so the exists check after the download
                // reflects only this transfer.
                if (lfile.exists()) {
                    lfile.delete();
                }

                // get the update archive from the FTP server
                ftp.get( localpath + fileseparator + "jEMupdate.zip", "jEMupdate.zip");

                // Quit from FTP server
                ftp.quit();

                if (lfile.exists()) {
                  System.out.println("Unziping Archive to " + localpath);
                  SimpleZip.unzipFile(lfile, new File(localpath));
                  // The archive is expected to contain jEM.jar, which replaces jEMachine.jar.
                  File jar = new File(localpath + fileseparator + "jEM.jar");
                  System.out.println("Renaming Java Archive");
                  if (jar.exists()) {
                    File prior = new File(localpath + fileseparator + "jEMachine.jar");
                    if (prior.exists()) prior.delete();
                    if (jar.renameTo(new File(localpath + fileseparator + "jEMachine.jar"))) {
                      // The version advances only when the rename succeeds, so a failed update is
                      // retried on the next launch.
                      my_version = current_version;
                    }
                  }
                }
                else {
                  System.out.println("Zip file failed");
                }
              }
              // Catch FTPExceptions
              catch (FTPException ex) {
                ex.printStackTrace();
              }
              catch (IOException ex) {
                ex.printStackTrace();
              }
            }
          }
        }

        config.setString("machine", "customerid", customerID);
        config.setString("machine", "app folder", app_folder);
        config.setString("machine", "version", my_version);
        // Save() writes the file loaded at startup. The second copy in EdgeCode is the one passed
        // to the launched main.
        config.Save();
        config.Save(app_folder + fileseparator + "EdgeCode" + fileseparator + "edge.config");

        try {
          System.out.println(jarPath);
          // The loader is created even if the jar is missing; loadClass then throws
          // ClassNotFoundException, which is caught below.
          urlLoader = getURLClassLoader(new URL("file", null, jarPath));
        } catch (java.net.MalformedURLException ex) {
            ex.printStackTrace();
        }

        boolean failover = true;
        try {
          // The launched main receives three arguments: the config copy's path, the file separator
          // and an empty string.
          String emargs[] = new String[] {
                              app_folder + fileseparator + "EdgeCode" + fileseparator + "edge.config"
                              , fileseparator
                              , ""
                            };

          // The String[] is wrapped in an Object[] so invoke passes it as the single main
          // argument. Passing emargs directly would spread it into three arguments.
          Object arguments[] = new Object[] {emargs};
          if (urlLoader != null) {
            Class machineClass = urlLoader.loadClass(className);
            if (machineClass != null) {
              // getMethod throws NoSuchMethodException instead of returning null when main is
              // absent.
              Method mainMethod = machineClass.getMethod("main", emargs.getClass());
              if (mainMethod != null) {
                // The receiver is null because main is static. The call blocks until EdgeMachine's
                // main returns, and only then is the splash hidden.
                mainMethod.invoke(null, arguments);
              }
            }
          }
        }
        catch (IllegalArgumentException ex) {
          ex.printStackTrace();
          failover = true;
        }
        catch (SecurityException ex) {
          ex.printStackTrace();
          failover = true;
        }
        catch (ClassNotFoundException ex) {
            ex.printStackTrace();
            failover = true;
        }
        catch (java.lang.reflect.InvocationTargetException ex) {
            ex.printStackTrace();
            failover = true;
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
            failover = true;
        } catch (NoSuchMethodException ex) {
            ex.printStackTrace();
            failover = true;
        }

        splash.setVisible(false);

    }

      private static URLClassLoader getURLClassLoader(URL jarURL) {
          URL         query_urls[] = {
              jarURL
          };

          // Each call builds a new loader whose parent is the system class loader. Classes also on
          // the launcher's classpath are therefore found through the parent first.
          return (new URLClassLoader(query_urls));
      }

      /**
       * Compares dotted versions part by part, numerically where both parts are numbers, so 2.10.0
       * is newer than 2.9.0; a missing part counts as 0.
       */
      private static int compareVersions(String mine, String current) {
          String my_parts[] = mine.split("\\.");
          String current_parts[] = current.split("\\.");
          for (int ix = 0; ix < Math.max(my_parts.length, current_parts.length); ix++) {
              String my_part = (ix < my_parts.length) ? my_parts[ix] : "0";
              String current_part = (ix < current_parts.length) ? current_parts[ix] : "0";
              // Limiting parts to nine digits keeps parseInt within int range. Any other part
              // falls back to case-insensitive text order, so "2b" against "2" compares as text
              // and is positive.
              int diff = (my_part.matches("\\d{1,9}") && current_part.matches("\\d{1,9}"))
                  ? Integer.compare(Integer.parseInt(my_part), Integer.parseInt(current_part))
                  : my_part.compareToIgnoreCase(current_part);
              // The first differing part decides the result. Only its sign matters to the caller.
              if (diff != 0) return diff;
          }
          // Versions that differ only in trailing zero parts, such as "1.0" and "1", compare
          // equal.
          return 0;
      }
} // Class
