/*
 * Reads a recorded log of HTTP requests back into objects. The log may start with a header line
 * and property lines, followed by records, each with a request line, header lines and an optional
 * body of Content-Length bytes. readRecords and readResponses call open, which loads the header
 * properties or reopens the file when the header is absent. They then call readRecord or
 * readResponse until one throws, keeping what was read before. readRecordAt reads one record from
 * a byte offset, and verify only checks the header and loads its properties. Every call replaces
 * the shared reader field, so an instance serves one read at a time.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public final class LogReader
{
   public PropertyMap properties;

   private LineReader2 reader;
   /**
    * Captured once when the class is initialised; readRecord reads the current settings from it on
    * each record.
    */
   private static final AppConfig appConfig = AppConfig.instance;

   public LogReader()
   {
      properties = new SimplePropertyMap();
   }

   // public

   public final Collection readRecords( File src )
   {
      // Cleared first so properties from a previously read file do not carry over.
      properties.clear();

      try
      {
         open( src );
      }
      catch ( Exception e )
      {
         return null;
      }

      Collection items = new ArrayList();

      try
      {
         // The loop ends only when readRecord throws, including at the end of input. The catch
         // then closes the reader and returns every record completed so far, while a record that
         // fails partway is lost.
         while( true )
         {
            items.add( readRecord() );
         }
      }
      catch ( Exception e )
      {
         reader.close();

         return items;
      }
   }
   
   private void open( File src ) throws Exception
   {
      try
      {
         reader = new LineReader2( src );
      }
      catch ( Exception e )
      {
         throw e;
      }

      // With a header, the property lines are consumed here, so records start right after them.
      if ( checkHeader() )
      {
         try
         {
            String line;

            while ( ( line = reader.readLine() ) != null )
               properties.putKeyValue( line );

            return;
         }
         catch ( Exception e )
         {
            throw e;
         }
      }
      else
      {
         // Without a header, the file is reopened so that its first line, already consumed by
         // checkHeader, is read again as a request line.
         try
         {
            reader.close();
         }
         catch ( Exception e ) {}

         try
         {
            reader = new LineReader2( src );
         }
         catch ( Exception e )
         {
            throw e;
         }
      }
   }

   public final boolean verify( File src )
   {
      // Returns true only when the first line is the header; the properties it loads stay
      // available to the caller.
      properties.clear();

      try
      {
         reader = new LineReader2( src );

         if ( checkHeader() )
         {
            String line;

            while ( ( line = reader.readLine() ) != null )
               properties.putKeyValue( line );

            reader.close();

            return true;
         }
         else
         {
            reader.close();

            return false;
         }
      }
      catch ( Exception ignored )
      {}

      return false;
   }

   private boolean checkHeader()
   {
      try
      {
         String line;
         // The header is a first line starting with "MM3-WebAssistant "; its property lines follow
         // up to a blank line, as the mirror and update reports write them.
         return  ( line = reader.readLine() ) != null &&
                        line.startsWith( "MM3-WebAssistant " ) ;
      }
      catch ( Exception e )
      {
         return false;
      }
   }

   // single record

   public final TimestampedRequest readRecordAt( File src, int offset )
   {
      try
      {
         // The offset must leave more than 18 bytes after it; for example, offset 100 needs a file
         // of at least 119 bytes.
         if (  !src.isFile() ||
               src.length() <= offset + 18 )
            return null;
         
         reader = new LineReader2( src, offset );
            
         //-- read the record

         TimestampedRequest request = readRecord();

         reader.close();

         return request;
      }
      catch ( Exception ignored )
      {
         return null;
      }
   }

   // records

   private TimestampedRequest readRecord() throws Exception
   {
      //-- read request line

      long recordOffset;
      String requestLine;

      // Lines for which readLine returns null are skipped, so the loop leaves only with a non-null
      // request line or an exception.
      do
      {
         try
         {
            // The position is taken before the request line is read, so the request remembers
            // where its record starts and can later be passed to readRecordAt.
            recordOffset = reader.position;

            if ( ( requestLine = reader.readLine() ) == null )
               continue;
         }
         catch ( Exception e )
         {
            throw e;
         }

         break;
      }
      while ( true );

      final TimestampedRequest request = new TimestampedRequest( recordOffset );
      
      request.parseUrl( requestLine );
      
      // A request for which isMethod(0) holds is rejected by throwing, which also ends the reading
      // loop in readRecords.
      if ( request.isMethod( 0 ) )
         throw new Exception( (String) null );
      
      // These default headers are added before the recorded header lines are parsed below.
      request.add( "Host", request.url.host );
      request.add( "Accept", "*/*" );
      request.add( "Accept-Language", AppConfig.instance.getLocaleCode() );
      request.addConnection( "keep-alive" );
      
      final Profile profile = appConfig.settings;
      
      if ( profile.useProxy )
         request.add( "Proxy-Connection", "keep-alive" );
      
      // With changeUserAgent, a userAgentMode of 1 sends userAgentText alone; any other value
      // prefixes it with the compatible Mozilla token.
      request.add( "User-Agent",
            ( profile.changeUserAgent
            ? ( profile.userAgentMode == 1
                  ? profile.userAgentText
                  : new StringBuilder( 120 )
                        .append( "Mozilla/4.0 (compatible) " )
                        .append( profile.userAgentText ).toString() )
            : "Mozilla/4.0 (compatible)" ) );

      //-- read headers

      String line;
      while ( ( line = reader.readLine() ) != null )
         request.parseLine( line );

      int length;

      // The body is read as exactly the number of bytes in Content-Length, right after the header
      // lines; a length of zero or less means no body.
      if ( (  length = request.getContentLength() ) > 0 )
      {
         final byte[] b;
         reader.read( b = new byte[length], length );
         
         request.setBody( b, false );
      }

      return request;
   }

   // headers

   public final Collection readResponses( File src )
   {
      // Same flow as readRecords, but each item is an HttpHeaders array holding the request, or
      // the request and its response.
      properties.clear();

      try
      {
         open( src );
      }
      catch ( Exception e )
      {
         return null;
      }

      Collection headers = new ArrayList();

      try
      {
         while( true )
         {
            headers.add( readResponse() );
         }
      }
      catch ( Exception e )
      {
         reader.close();

         return headers;
      }
   }
   
   /**
    * Unlike readRecord, no default headers are added, so the request holds only what the log
    * recorded.
    */
   private HttpHeaders[] readResponse() throws Exception
   {
      //-- read request line

      long recordOffset;
      String requestLine;

      do
      {
         try
         {
            recordOffset = reader.position;

            if ( ( requestLine = reader.readLine() ) == null )
               continue;
         }
         catch ( Exception e )
         {
            throw e;
         }

         break;
      }
      while ( true );

      final HttpRequest request = new TimestampedRequest( recordOffset );
      
      request.parseUrl( requestLine );
      
      if ( request.isMethod( 0 ) )
         throw new Exception( (String) null );
      
      //-- read request headers

      try
      {
         String line;
         while ( ( line = reader.readLine() ) != null )
            request.parseLine( line );
      }
      catch ( Exception e ) {}
   
      int length;

      if ( ( length = request.getContentLength() ) > 0 )
      {
         final byte[] b;
         reader.read( b = new byte[length], length );
         
         request.setBody( b, false );
      }

      //-- read status line

      String statusLine;

      // Null lines are skipped as above, but a failing read becomes a null status line instead of
      // ending the whole read.
      do
      {
         try
         {
            if ( ( statusLine = reader.readLine() ) == null )
               continue;
         }
         catch ( Exception e )
         {
            statusLine = null;
         }
   
         break;
      }
      
      while ( true );

      // With no status line, or with this 503 line, the record is returned as a one-element array
      // holding only the request.
      if (  statusLine == null ||
            "HTTP/1.0 503 Service Unavailable".equals( statusLine ) )
         return new HttpHeaders[] { request };
      
      final HttpResponse response = new HttpResponse( statusLine );

      //-- read response headers

      try
      {
         // Errors while reading response headers are swallowed, so a response cut short keeps the
         // headers read before it.
         String line;
         while ( ( line = reader.readLine() ) != null )
            response.parseLine( line );
      }
      catch ( Exception e ) {}
   
      return new HttpHeaders[] { request, response };
   }
}
