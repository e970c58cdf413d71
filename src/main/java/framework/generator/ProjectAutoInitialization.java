/*
 * Creates the default configuration a web application needs on first start, and all the work
 * happens in the constructor. For each of five paths from ApplicationVariables, the constructor
 * checks whether a regular file exists there and either prints OK or calls the matching generator.
 * Each generator first creates the parent folder and then writes a fixed template. The web.xml
 * content also depends on the static loginPage field and on ProjectInitializer's static
 * sessionFilter, mediaServlet and timeoutValue, so those must be set before construction. The
 * language and interface manager generators only add files that are missing, while the other two
 * rewrite their whole file.
 */
package framework.generator;

import app.entity.ApplicationVariables;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * This will be the manager for initiating the project
 * It will generate all the files necessary for the project to run! 
 * 
 */
public class ProjectAutoInitialization
{
    /**
     * Becomes both the session filter's redirectURL and the welcome file in the generated web.xml.
     * It is read only when web.xml is generated, so a new value must be assigned before the
     * constructor runs. The homePage entry in the application config is fixed separately and does
     * not follow this field.
     */
    public static String loginPage="login.jsp";

    /**
     * Runs the checks in a fixed order: Chinese language file, English language file, interface
     * manager config, application config, web.xml. Everything sits in one try block, so the first
     * exception prints its stack trace and skips every later check.
     */
    public ProjectAutoInitialization()
    {
        try
        {
            System.out.println("Checking for folder("+ApplicationVariables.getChineseLanguageConfigPath()+") existance...");
            File f = new File(ApplicationVariables.getChineseLanguageConfigPath());
            // A path that exists but is a directory fails this test and goes to the generator, the
            // same as a missing path.
            if(f.exists() && !f.isDirectory()) { 
                System.out.println("OK!");
            }
            else
            {
                System.out.println(ApplicationVariables.getChineseLanguageConfigPath()+" needs to be created!");
                // One generator handles both language files. It writes only the files that do not
                // exist yet, so calling it again for the English path does not overwrite a Chinese
                // file created here.
                generateCoreLanguageConfigFile();
            }

            System.out.println("Checking for folder("+ApplicationVariables.getEnglishLanguageConfigPath()+") existance...");
            f = new File(ApplicationVariables.getEnglishLanguageConfigPath());
            if(f.exists() && !f.isDirectory()) { 
                System.out.println("OK!");
            }
            else
            {
                System.out.println(ApplicationVariables.getEnglishLanguageConfigPath()+" needs to be created!");
                generateCoreLanguageConfigFile();
            }

            System.out.println("Checking for folder("+ApplicationVariables.getInterfaceManagerConfigPath()+") existance...");
            // The generator treats this path as a folder of site subfolders, so an existing
            // directory here still goes to generateCoreIMConfigFile. That call then creates only
            // the property files that are missing.
            f = new File(ApplicationVariables.getInterfaceManagerConfigPath());
            if(f.exists() && !f.isDirectory()) { 
                System.out.println("OK!");
            }
            else
            {
                System.out.println(ApplicationVariables.getInterfaceManagerConfigPath()+" needs to be created!");
                generateCoreIMConfigFile();
            }

            System.out.println("Checking for folder("+ApplicationVariables.getApplicationConfigPath()+") existance...");
            f = new File(ApplicationVariables.getApplicationConfigPath());
            if(f.exists() && !f.isDirectory()) { 
                System.out.println("OK!");
            }
            else
            {
                System.out.println(ApplicationVariables.getApplicationConfigPath()+" needs to be created!");
                generateCoreApplicationConfigFile(); 
            }
            
            System.out.println("Checking for folder("+ApplicationVariables.getApplicationWebXMLPath()+") existance...");
            f = new File(ApplicationVariables.getApplicationWebXMLPath());
            if(f.exists() && !f.isDirectory()) { 
                System.out.println("OK!");
            }
            else
            {
                System.out.println(ApplicationVariables.getApplicationWebXMLPath()+" needs to be created!");
                generateCoreWebXMLFile(); 
            }

        }
        catch(Exception e)
        {
            // Errors are printed rather than rethrown, so construction always completes, even if
            // some files were never written.
            e.printStackTrace();
        }
    }

    
    /**
     * Writes the application settings template. Each setting comes as a # comment line followed by
     * a key=value line.
     */
    private void generateCoreApplicationConfigFile() throws FileNotFoundException, IOException
    {
        File file = new File(ApplicationVariables.getApplicationConfigPath());
        File folder = new File(ApplicationVariables.getApplicationResourceFolderPath());
        
        if(!folder.exists())
        {
            folder.mkdirs();
        }
        if(!file.exists())
        {
            file.createNewFile();
        }
        // PrintWriter truncates the file and writes it with the platform default charset. An
        // existing file at this path is therefore replaced completely. If the path is a directory,
        // this line throws FileNotFoundException, and the constructor's catch then ends the
        // remaining checks.
        PrintWriter writer  = new PrintWriter(file);
        writer.println("#This is the config file that contains all your application settings");
        
        writer.println("#Company Name");
        writer.println("companyName=Default Company");
        
        writer.println("#Version Number");
        writer.println("version=v1.0");
        
        writer.println("#Application Name");
        writer.println("applicationName=Default Application");

        writer.println("#Unique Cookie ID");
        writer.println("cookieId=uniqueCookieId");

        // The options listed in these comments are only text in the file; this class writes the
        // first listed default and never checks the value.
        writer.println("#Login Method (Genesis/LDAP)");
        writer.println("loginMethod=LDAP");

        writer.println("#Home Page (after log in page)");
        writer.println("homePage=login.jsp");

        writer.println("#Remember Me Validity days for cookie (integer only)");
        writer.println("rememberDuration=90");

        writer.println("#Application Encoding");
        writer.println("charEncoding=UTF-8");

        // These site and environment options match the KLM/TJN folders and the
        // Development/Production/Testing file names that generateCoreIMConfigFile creates.
        writer.println("#Application Site (KLM/TJN)");
        writer.println("site=KLM");

        writer.println("#Envrionment (Testing/Development/Production)");
        writer.println("environment=Development");

        writer.println("#The path that the media servlet will save the media");
        // The Java literal puts two backslashes per separator into the file, as
        // C:\\NewApp\\medias. A java.util.Properties load reads that back as C:\NewApp\medias,
        // because it treats a single backslash as an escape.
        writer.println("mediaPath=C:\\\\NewApp\\\\medias");

        writer.println("#After log in page");
        writer.println("afterLogInPage=index.jsp");

        writer.close();
    }
    
    
    /**
     * Writes a servlet 2.5 deployment descriptor. The filter and servlet blocks are optional; the
     * session, welcome file and MIME sections are always written, in this order.
     */
    private void generateCoreWebXMLFile() throws FileNotFoundException, IOException
    {
        File file = new File(ApplicationVariables.getApplicationWebXMLPath());
        File folder = new File(ApplicationVariables.getApplicationWebXMLFolderPath());
        
        if(!folder.exists())
        {
            folder.mkdirs();
        }
        if(!file.exists())
        {
            file.createNewFile();
        }
        PrintWriter writer  = new PrintWriter(file);
        writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        writer.println("<web-app version=\"2.5\" xmlns=\"http://java.sun.com/xml/ns/javaee\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://java.sun.com/xml/ns/javaee http://java.sun.com/xml/ns/javaee/web-app_2_5.xsd\">");
        writer.println("    <description>");
        writer.println("        New Application Description");
        writer.println("    </description>");
        writer.println();
        writer.println("    <display-name>");
        writer.println("        New Application");
        writer.println("    </display-name>");
        writer.println();
        
        //generating code for session filter servlet definition
        if(ProjectInitializer.sessionFilter)
        {
            // Maps the filter to every *.jsp request, and passes loginPage as its redirect target.
            // For example, with loginPage set to login.jsp the param-value is login.jsp.
            writer.println("    <filter>");
            writer.println("        <filter-name>sessionFilter</filter-name>");
            writer.println("        <filter-class>app.servlet.utils.SessionFilter</filter-class>");
            writer.println("        <init-param>");
            writer.println("            <param-name>redirectURL</param-name>");
            writer.println("            <param-value>"+ loginPage +"</param-value>");
            writer.println("        </init-param>");
            writer.println("    </filter>"); 
            writer.println();
            writer.println("    <filter-mapping>");
            writer.println("        <filter-name>sessionFilter</filter-name>");
            writer.println("        <url-pattern>*.jsp</url-pattern>");
            writer.println("    </filter-mapping>"); 
            writer.println();
        }
        
        //generating code for media servlet definition
        if(ProjectInitializer.mediaServlet)
        {
            // Included only when ProjectInitializer.mediaServlet is true; requests to /Media then
            // reach the servlet.
            writer.println("    <servlet>");
            writer.println("        <servlet-name>MediaServlet</servlet-name>");
            writer.println("        <servlet-class>app.servlet.MediaServlet</servlet-class>");
            writer.println("    </servlet>");
            writer.println("    <servlet-mapping>");
            writer.println("        <servlet-name>MediaServlet</servlet-name>");
            writer.println("        <url-pattern>/Media</url-pattern>");
            writer.println("    </servlet-mapping>");
            writer.println();
        }
        
        writer.println("    <session-config>");
        // The value is concatenated as it stands, so whatever ProjectInitializer.timeoutValue
        // holds at generation time appears in the XML unchanged.
        writer.println("        <session-timeout>"+ProjectInitializer.timeoutValue+"</session-timeout>");
        writer.println("    </session-config>");
        
        writer.println();
        writer.println("    <welcome-file-list>");
        writer.println("        <welcome-file>"+loginPage+"</welcome-file>");
        writer.println("    </welcome-file-list>");
        
        writer.println();
        // Each mapping ties one file extension to the content type the container sends for it. The
        // blank println before each block only spaces out the generated XML.
        writer.println("    <mime-mapping>");
        writer.println("        <extension>docx</extension>");
        writer.println("        <mime-type>application/vnd.openxmlformats-officedocument.wordprocessingml.document</mime-type>");
        writer.println("    </mime-mapping>");
        
        writer.println();
        writer.println("    <mime-mapping>");
        writer.println("        <extension>xlsx</extension>");
        writer.println("        <mime-type>application/vnd.openxmlformats-officedocument.spreadsheetml.sheet</mime-type>");
        writer.println("    </mime-mapping>");
        
        writer.println();
        writer.println("    <mime-mapping>");
        writer.println("        <extension>pptx</extension>");
        writer.println("        <mime-type>application/vnd.openxmlformats-officedocument.presentationml.presentation</mime-type>");
        writer.println("    </mime-mapping>");
        
        writer.println();
        writer.println("    <mime-mapping>");
        writer.println("        <extension>xls</extension>");
        writer.println("        <mime-type>application/vnd.ms-excel</mime-type>");
        writer.println("    </mime-mapping>");

        writer.println();
        writer.println("    <mime-mapping>");
        writer.println("        <extension>msg</extension>");
        writer.println("        <mime-type>application/vnd.ms-outlook</mime-type>");
        writer.println("    </mime-mapping>");
        
        writer.println();
        writer.println("    <mime-mapping>");
        writer.println("        <extension>html</extension>");
        writer.println("        <mime-type>text/html</mime-type>");
        writer.println("    </mime-mapping>");

        writer.println();
        writer.println("</web-app>");

        writer.close();
    }
    
    /**
     * Writes one login failure message under the same key in both language files, so lookups by
     * that key work in either language.
     */
    private void generateCoreLanguageConfigFile() throws FileNotFoundException, IOException
    {
        File english = new File(ApplicationVariables.getEnglishLanguageConfigPath());
        File chinese = new File(ApplicationVariables.getChineseLanguageConfigPath());
        File folder = new File(ApplicationVariables.getLanguageConfigFolderPath());
        
        if(!folder.exists())
        {
            folder.mkdirs();
        }
        if(!english.exists())
        {
            english.createNewFile();
            PrintWriter enWriter  = new PrintWriter(english);
            enWriter.println("Core.Message.LoginFailed=Your userID or password is incorrect!");
            enWriter.close();
        }
        if(!chinese.exists())
        {
            chinese.createNewFile();
            PrintWriter cnWriter  = new PrintWriter(chinese);
            // The message is written as literal backslash-u escapes, not as the characters
            // themselves. This keeps the file ASCII under the default charset, and a Properties
            // load turns the escapes back into characters.
            cnWriter.println("Core.Message.LoginFailed=ID\\u6216\\u8005\\u5bc6\\u7801\\u4e0d\\u5408\\u6cd5!");
            cnWriter.close();
        }
    }
    
    /**
     * Treats the interface manager path as a folder. Under it, each of the KLM and TJN subfolders
     * gets Development, Production and Testing property files. That makes six files in total, each
     * written from the same template, and only if it is missing.
     */
    private void generateCoreIMConfigFile() throws FileNotFoundException, IOException
    {
        File folder = new File(ApplicationVariables.getInterfaceManagerConfigPath());
        
        if(!folder.exists())
        {
            folder.mkdirs();
        }
        
        // The subfolders are joined with the platform's separator, so on Windows for a config
        // path of C:\cfg this is C:\cfg\KLM\.
        File klmFolder = new File(ApplicationVariables.getInterfaceManagerConfigPath()+File.separator+"KLM"+File.separator);
        File tjnFolder = new File(ApplicationVariables.getInterfaceManagerConfigPath()+File.separator+"TJN"+File.separator);
        File devFile ;
        File prodFile;
        File testingFile;
        
        
        if(!klmFolder.exists())
        {
            klmFolder.mkdirs();
        }
        
        // File names are built from the same parts as klmFolder, so each file lands inside the
        // folder created just above.
        devFile = new File(ApplicationVariables.getInterfaceManagerConfigPath()+File.separator+"KLM"+File.separator+"Development.properties");
        if(!devFile.exists())
        {
            devFile.createNewFile();
            writeIMPropTemplate(devFile);
        }
        
        prodFile = new File(ApplicationVariables.getInterfaceManagerConfigPath()+File.separator+"KLM"+File.separator+"Production.properties");
        if(!prodFile.exists())
        {
            prodFile.createNewFile();
            writeIMPropTemplate(prodFile);
        }
        
        testingFile = new File(ApplicationVariables.getInterfaceManagerConfigPath()+File.separator+"KLM"+File.separator+"Testing.properties");
        if(!testingFile.exists())
        {
            testingFile.createNewFile();
            writeIMPropTemplate(testingFile);
        }
        
        
        if(!tjnFolder.exists())
        {
            tjnFolder.mkdirs();
        }
        
        devFile = new File(ApplicationVariables.getInterfaceManagerConfigPath()+File.separator+"TJN"+File.separator+"Development.properties");
        if(!devFile.exists())
        {
            devFile.createNewFile();
            writeIMPropTemplate(devFile);
        }
        
        prodFile = new File(ApplicationVariables.getInterfaceManagerConfigPath()+File.separator+"TJN"+File.separator+"Production.properties");
        if(!prodFile.exists())
        {
            prodFile.createNewFile();
            writeIMPropTemplate(prodFile);
        }
        
        testingFile = new File(ApplicationVariables.getInterfaceManagerConfigPath()+File.separator+"TJN"+File.separator+"Testing.properties");
        if(!testingFile.exists())
        {
            testingFile.createNewFile();
            writeIMPropTemplate(testingFile);
        }
    }
    
    
    /**
     * Every generated interface manager file gets identical placeholder values. Telling the
     * environments apart requires editing each file afterwards.
     */
    private void writeIMPropTemplate(File file) throws FileNotFoundException
    {
        PrintWriter printer = new PrintWriter(file);
        
        printer.println("#Interface Manager Host");
        printer.println("hostName=im-host.example");
        
        printer.println("#Interface Manager Port");
        printer.println("port=11699");
        
        printer.println("#Interface Manager Secure ID");
        // The placeholder is written as shown; nothing here replaces it.
        printer.println("secureId=YOUR_SECURE_ID");
        
        printer.println("#Interface Manager Timeout");
        printer.println("timeOut=300000");
        
        printer.println("#Material Manager Name");
        printer.println("matlMgr=MatlMgr_EISV");
        
        printer.close();
    }
}
