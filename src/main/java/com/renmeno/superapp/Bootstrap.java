/*
 * Builds a class loader over the .jar files in ./lib and calls main on a class loaded through it,
 * using JDBC_DEBUG to keep one of two driver jars when both exist.
 */
package com.renmeno.superapp;

import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class Bootstrap {
    public static void main(String[] args) throws Exception {
        // The system property wins over the environment variable; unset, or any value other than
        // true ignoring case, gives false.
        boolean JDBC_DEBUG = Boolean.parseBoolean(Optional.ofNullable(System.getProperty("JDBC_DEBUG")).orElseGet(() -> {
                return Optional.ofNullable(System.getenv("JDBC_DEBUG")).orElse("false");
        }));
        
        // Debug mode drops the plain driver and keeps the -dbg one; normal mode does the reverse.
        String excludeJdbcFile = JDBC_DEBUG ? "tibero7-jdbc.jar" : "tibero7-jdbc-dbg.jar";

        File libDir = new File("./lib");
        File[] files = libDir.listFiles();
        // listFiles gives null when ./lib is missing or not a directory.
        if (files == null) {
            throw new RuntimeException("No libraries exist");
        }
        // If both the regular and the debug driver are present, load only the one chosen by JDBC_DEBUG
        long jdbcCnt = Arrays.stream(files).filter(jar -> {
            return jar.toString().contains("tibero7-jdbc");
        }).limit(2).count();

        List<URL> jarList = new ArrayList<URL>();

        Arrays.stream(files).filter(jar -> {
            return jar.getName().toLowerCase().endsWith(".jar");
        }).filter(jar -> {
            // With zero or one driver match nothing is excluded; two matches drop excludeJdbcFile.
            return (jdbcCnt == 1) || !jar.getName().contains(excludeJdbcFile);
        }).forEach(jar -> {
            try {
                jarList.add(jar.toURI().toURL());
                System.out.println(jar.getName() + " is loaded.");
            } catch (MalformedURLException e) {
                System.err.println("URL conversion failed for " + jar + ": " + e.getMessage());
            }
        });

        // The current context loader is the parent, so it is asked first.
        URLClassLoader urlClassLoader = new URLClassLoader(jarList.toArray(new URL[jarList.size()]),
                Thread.currentThread().getContextClassLoader());
        Thread.currentThread().setContextClassLoader(urlClassLoader);

        Class mainClass = urlClassLoader.loadClass("com.renmeno.superobject.Version");
        Object classInstance = mainClass.newInstance();

        Method main = mainClass.getMethod("main", args.getClass());
        // The target's main receives a null array rather than args.
        main.invoke(classInstance, new Object[] { null });
    }
}
