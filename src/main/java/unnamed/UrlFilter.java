/*
 * Holds URL rules of three classes, each built as a RequestCondition from a pattern, together with
 * the match patterns given to a constructor. addRule only appends to the rules list. compile then
 * derives the white and black arrays through filterByType, which drops every rule covered by
 * another rule of the same class, so those arrays reflect only rules added before the last
 * compile. appendTo writes the match patterns and all rules, grouped by class, as a bracketed text
 * block.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// rule classes: 0 = disabled, 1 = white, 2 = black
public final class UrlFilter
{
   public List rules = new ArrayList();
   public RequestCondition[] whiteRules,
                              blackRules,
                              matchRules;

   public UrlFilter( String matchRule )
   {
      matchRules = new RequestCondition[] { new RequestCondition( "*.*.*/*/*.*".equals( matchRule ) ? 0 : 1, matchRule ) };
   }

   public UrlFilter( String matchRules[] )
   {
      int count;

      // That special case holds only for a single pattern; with several, each becomes class 1, and
      // an empty array gives an empty matchRules.
      if ( ( count = matchRules.length ) == 1 )
         this.matchRules = new RequestCondition[] { new RequestCondition( "*.*.*/*/*.*".equals( matchRules[0] ) ? 0 : 1, matchRules[0] ) };
      else
      {
         this.matchRules = new RequestCondition[count];
         for ( int i = 0; i < count; i++ )
         {
            this.matchRules[i] = new RequestCondition( 1, matchRules[i] );
         }
      }
   }

   final RequestCondition[] filterByType( int ruleClass )
   {
      // Collects the rules of the requested class, keeping their order in the rules list.
      List rules = new ArrayList( this.rules.size() );

      for ( Iterator it = this.rules.iterator(); it.hasNext(); )
      {
         RequestCondition rule;

         if ( ( rule = (RequestCondition)it.next() ).matchesAction( ruleClass ) )
            rules.add( rule );
      }

      boolean loop;

      // Each pass removes rules covered by another rule. For example, if A covers B, B is dropped;
      // of two rules that cover each other, the one visited first as the outer rule removes the
      // other.
      do
      {
         loop = false;

         for ( Iterator it1 = rules.iterator(); it1.hasNext(); )
         {
            RequestCondition rule = (RequestCondition)it1.next();

            for ( Iterator it = rules.iterator(); it.hasNext(); )
            {
               final UrlPattern matcher;

               if (  rule != ( matcher = (UrlPattern)it.next() ) &&
                     rule.covers( matcher ) )
               {
                  it.remove();
                  loop = true;
               }
            }

            // After a removal the scan restarts, since calling next on the outer iterator after
            // the inner one removed an element would throw ConcurrentModificationException.
            if ( loop )
            break;
         }
      }
      while ( loop );

      // An empty result becomes null rather than an empty array, so whiteRules or blackRules may
      // be null.
      if ( rules.isEmpty() )
         return null;

      final RequestCondition disj[] = new RequestCondition[ rules.size() ];
      rules.toArray( disj );

      return disj;
   }

   /**
    * Must run after the last addRule; until it is called, whiteRules and blackRules stay null.
    */
   public final void compile()
   {
      whiteRules = filterByType( 1 );
      blackRules = filterByType( 2 );
   }

   public final void addRule( int ruleClass, String pattern )
   {
      rules.add( new RequestCondition( ruleClass, pattern ) );
   }

   /**
    * Writes the full rules list rather than the compiled arrays, so rules removed as covered are
    * still written. Every line ends with CRLF.
    */
   public final void appendTo( StringBuilder b )
   {
      RequestCondition matcher;

      b.append( "[filter\r\n match=" );

      // One pattern is written inline after "match="; several go in a bracketed list, one per
      // indented line.
      if ( matchRules != null )
      {
         int length;

         if ( ( length = matchRules.length ) == 1 )
            matchRules[0].writePattern( b );
         else
         {
            b.append( '[' );
            for ( int i = 0; i < length; i++ )
            {
               b.append( "\r\n  " );
               matchRules[i].writePattern( b );
            }

            b.append( "\r\n ]" );
         }
      }

      b.append( "\r\n black=[\r\n" );

      boolean blackEmpty = true;

      for ( Iterator it = rules.iterator(); it.hasNext(); )
      {
         if ( ( matcher = (RequestCondition)it.next() ).matchesAction( 2 ) )
         {
            blackEmpty = false;
            b.append( "  " );
            matcher.writePattern( b );
            b.append( "\r\n" );
         }
      }

      // An empty section still gets one line of two spaces, so its brackets never sit on adjacent
      // lines.
      if ( blackEmpty )
         b.append( "  \r\n" );

      b.append( " ]\r\n white=[\r\n" );

      boolean whiteEmpty = true;

      for ( Iterator it = rules.iterator(); it.hasNext(); )
      {
         if ( ( matcher = (RequestCondition)it.next() ).matchesAction( 1 ) )
         {
            whiteEmpty = false;
            b.append( "  " );
            matcher.writePattern( b );
            b.append( "\r\n" );
         }
      }

      if ( whiteEmpty )
         b.append( "  \r\n" );

      b.append( " ]\r\n disable=[\r\n" );

      boolean disableEmpty = true;

      for ( Iterator it = rules.iterator(); it.hasNext(); )
      {
         if ( ( matcher = (RequestCondition)it.next() ).matchesAction( 0 ) )
         {
            disableEmpty = false;
            b.append( "  " );
            matcher.writePattern( b );
            b.append( "\r\n" );
         }
      }

      if ( disableEmpty )
         b.append( "  \r\n" );

      b.append( " ]\r\n]\r\n\r\n" );
   }

   public final String toString()
   {
      return null;
   }
}
