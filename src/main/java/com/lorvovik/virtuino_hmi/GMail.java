/*
 * Sends one plain-text email over SMTP with STARTTLS and a login. The constructor stores the
 * message parts and builds the SMTP properties. createEmailMessage must run next, because it
 * creates the session and message that sendEmail then sends.
 */
package com.lorvovik.virtuino_hmi;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * One email from the project's account to a list of recipients, sent over SMTP with the
 * account's name and password (SendMailTask runs it off the UI thread).
 */
public class GMail {
    /** The SMTP server the account sends through: Gmail's submission port unless set otherwise. */
    public static String smtpHost = "smtp.gmail.com";
    public static int smtpPort = 587;

    final String fromEmail;
    final String fromPassword;
    final List toEmailList;
    final String emailSubject;
    final String emailBody;

    Properties emailProperties;
    Session mailSession;
    MimeMessage emailMessage;

    public GMail(String fromEmail, String fromPassword, List toEmailList, String emailSubject, String emailBody) {
        this.fromEmail = fromEmail;
        this.fromPassword = fromPassword;
        this.toEmailList = toEmailList;
        this.emailSubject = emailSubject;
        this.emailBody = emailBody;

        emailProperties = new Properties();
        // Host and port are copied into the properties when the object is built, while sendEmail
        // reads the static fields again at send time.
        emailProperties.put("mail.smtp.host", smtpHost);
        emailProperties.put("mail.smtp.port", String.valueOf(smtpPort));
        emailProperties.put("mail.smtp.auth", "true");
        emailProperties.put("mail.smtp.starttls.enable", "true");
        // Connect and read timeouts are in milliseconds, so 20000 means 20 seconds.
        emailProperties.put("mail.smtp.connectiontimeout", "20000");
        emailProperties.put("mail.smtp.timeout", "20000");
    }

    public MimeMessage createEmailMessage() throws MessagingException, UnsupportedEncodingException {
        mailSession = Session.getInstance(emailProperties, null);
        emailMessage = new MimeMessage(mailSession);
        // The sender's display name is the address itself.
        emailMessage.setFrom(new InternetAddress(fromEmail, fromEmail));
        // Each list entry becomes an address through toString. A malformed entry throws an
        // AddressException, which is a MessagingException.
        for (Object toEmail : toEmailList) {
            emailMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(toEmail.toString()));
        }
        emailMessage.setSubject(emailSubject, "UTF-8");
        emailMessage.setText(emailBody, "UTF-8");
        return emailMessage;
    }

    public void sendEmail() throws MessagingException {
        // mailSession stays null until createEmailMessage has run.
        Transport transport = mailSession.getTransport("smtp");
        transport.connect(smtpHost, smtpPort, fromEmail, fromPassword);
        try {
            transport.sendMessage(emailMessage, emailMessage.getAllRecipients());
        } finally {
            transport.close();
        }
    }
}
