package eva.mechanism.autoupdate;

import app.utils.LoggingUtility;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

/**
 * this tool helps to implement the auto update while in run time!
 */
public class ClassModifier
{
    //what precedes a class file's absolute path in its URL: the drive follows "file:/" on Windows
    private static final String FILE_URL_PREFIX = File.separatorChar == '\\' ? "file:/" : "file:";

    /**
     * This method will return the location of a class
     * @param tempClass the class to test
     * @return the path of the class
     */
    private static String getClassPath(Class<?> tempClass)
    {
        //get the real file name of the .class
        String classFileName=tempClass.getName().replaceAll("\\.", "/")+".class";
        
        // For class a.b.Foo loaded from file:/C:/out/a/b/Foo.class, this yields C:/out/a/b/, the
        // folder that holds the compiled class; elsewhere file:/home/out/a/b/Foo.class yields
        // /home/out/a/b/. The log line and the return value use the same expression.
        LoggingUtility.logDebug("Class path is:"+ClassLoader.getSystemClassLoader().getResource(classFileName).toString().replaceAll(FILE_URL_PREFIX, "").replaceAll(getClassName(tempClass)+".class", ""));
        return ClassLoader.getSystemClassLoader().getResource(classFileName).toString().replaceAll(FILE_URL_PREFIX, "").replaceAll(getClassName(tempClass)+".class", "");
    }
    
    /**
     * This method will return the name of a class
     * @param tempClass the class to test
     * @return the name of the class
     */
    private static String getClassName(Class<?> tempClass)
    {
        //get the real name of the class
       String[] tempArray=tempClass.getName().split("\\.");
       LoggingUtility.logDebug("Class name is:"+tempArray[tempArray.length-1]);
       // "a.b.Foo" gives "Foo"; a name with no dots is returned whole.
       return tempArray[tempArray.length-1];
    }
    
    /**
     * this method accepts a string coding, complie it to replace a class!
     * (this will generate the java file in the class path, complie it, and remove the java file!)
     * @param classToUpdate the class to replace
     * @param coding the string coding
     * @return if it success on updating
     */
    public static boolean updateClassFileWithStringCoding(Class<?> classToUpdate, String coding) throws IOException, Exception
    {
        String className=getClassName(classToUpdate);
        
        LoggingUtility.logDebug("The coding you wanted to replace "+className+" with was:"+coding);
        
        //the source file is written next to the existing class file
        File sourceFile = new File(getClassPath(classToUpdate)+"/"+className+".java");
        // This only checks that the class name occurs somewhere in the coding, not that the coding
        // declares that class.
        if(!coding.contains(className))
        {
            throw new Exception("The input string coding is not Class "+className+"!\nThe string coding entered should be replacing class "+className+" \nHence the class defined in the coding should be named as such!");
        }
        // The source has to be on disk before compiling because the compiler is handed a file
        // path, not the string.
        new FileWriter(sourceFile).append(coding).close();
        
        //create the JavaCompiler and compile the class!
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        LoggingUtility.logDebug("Compiling class file to:"+sourceFile.getAbsolutePath());
        // With no -d option, javac writes Foo.class next to Foo.java, so the output replaces the
        // existing class file. Null streams mean System.in, System.out and System.err. A runtime
        // without a compiler (a JRE) gives no compiler, and that counts as a failed compilation.
        int compilationResult = compiler == null ? 1 : compiler.run(null, null, null, sourceFile.getAbsolutePath());

        // The source file is removed whether or not compilation succeeded.
        sourceFile.delete();
        
        // run returns 0 only when compilation succeeded.
        if(compilationResult == 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
