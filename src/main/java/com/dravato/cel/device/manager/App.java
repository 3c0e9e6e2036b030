/*
 * Starts the program by building a Spring context from the classpath XML bean configuration.
 */
package com.dravato.cel.device.manager;

import org.springframework.context.support.ClassPathXmlApplicationContext;

public class App 
{
    public static void main( String[] args )
    {
        new ClassPathXmlApplicationContext("classpath:/application-context/BeansConfig.xml");

    }
}
