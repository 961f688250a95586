package com.renmeno.superobject;

// Stand-in for the superobject library, which no registry serves: it only prints its own version.
public class Version {
    public static void main(String[] args) {
        // The version comes from this jar's manifest, so it follows the stand-in's pom.
        System.out.println("superobject " + Version.class.getPackage().getImplementationVersion());
    }
}
