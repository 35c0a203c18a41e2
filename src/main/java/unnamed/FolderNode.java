/*
 * Builds a folder tree in which each node keeps its child folders and its ResourceMatcher entries
 * in lists ordered by NaturalOrderComparator. getOrCreateChild and addEntry put each new item at
 * its sorted position, and findChild scans the children by exact name. A node's path is its
 * parent's path plus its own name and a slash. A root made with a null parent has no path, so its
 * children's paths start with their own name. The TreeNode and Iterable methods expose only the
 * child folders, and give empty results until a child is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreeNode;

public final class FolderNode
   implements Iterable, TreeNode
{
   private FolderNode parent;
   String name;
   Url path;

   private List children;
   List files;
   
   int index = 0;
   int level = 0;
   int mark = 0;

   /**
    * One comparator shared by all nodes orders both child folder names and file entry names.
    */
   private static final Comparator nameOrder = new NaturalOrderComparator();
   /**
    * These shared empty instances are returned while children is still null, so childless nodes
    * need no list.
    */
   private static final Enumeration emptyEnumeration = new EmptyEnumeration();
   private static final Iterator emptyIterator = new EmptyIterator2();

   public FolderNode( FolderNode parent, final String name )
   {
      this.parent = parent;
      this.name = name;
      
      if ( parent != null )
      {
         final StringBuilder b = new StringBuilder();
         
         if ( parent.path != null )
            b.append( parent.path );
         
         // Example: a parent with path "a/" and a child named "b" gives "a/b/"; under a root whose
         // path is null the same child gets "b/".
         path = new Url( b.append( name ).append( '/' ).toString() );
      }
   }
   
   /**
    * Compares with equals rather than the sort comparator. Returns null when no name matches or no
    * child has been added yet.
    */
   public final FolderNode findChild( final String name )
   {
      FolderNode child;
      
      if ( children != null )
      {
         for ( final Iterator it = children.iterator(); it.hasNext(); )
            if ( ( child = (FolderNode)it.next() ).name.equals( name ) )
               return child;
      }
      
      return null;
   }
   
   public final FolderNode getOrCreateChild( final String name )
   {
      if ( children == null )
         children = new ArrayList();
      
      FolderNode child;
      
      int i = 0;
      // The list is kept sorted, so the first child comparing greater marks the insertion point.
      // If the comparator orders "a" before "b" before "c", adding "b" to ["a","c"] inserts at
      // index 1. A child comparing equal is returned instead of adding a duplicate.
      for ( int c = 0; i < children.size(); i++ )
      {
         child = (FolderNode)children.get( i );
         
         if ( ( c = nameOrder.compare( child.name, name ) ) == 0 )
            return child;
         
         if ( c > 0 )
         {
            children.add( i, child = new FolderNode( this, name ) );
            return child;
         }
      }
      
      // Reached when the list is empty or every existing name compares lower, so the new child
      // goes last.
      children.add( child = new FolderNode( this, name ) );
      return child;
   }
   
   /**
    * Keeps files sorted by lowerFileName. A site whose lowerFileName compares equal to an existing
    * entry is dropped, so the first one added stays.
    */
   public final void addEntry( ResourceMatcher site )
   {
      if ( files == null )
         files = new ArrayList();

      ResourceMatcher file;
      int i = 0;
      for ( int c; i < files.size(); i++ )
      {
         file = (ResourceMatcher)files.get( i );
         
         if ( ( c = nameOrder.compare( file.lowerFileName, site.lowerFileName ) ) == 0 )
            return;
         
         if ( c > 0 )
         {
            files.add( i, site );
            return;
         }
      }

      files.add( site );
   }
   
   // Implement: javax.swing.tree.TreeNode

   public final TreeNode getParent()
   {
      return parent;
   }

   public final boolean getAllowsChildren()
   {
      return false;
   }

   public final boolean isLeaf()
   {
      // Only child folders count here; a node holding files but no subfolders is still a leaf.
      return children == null || children.isEmpty();
   }

   public final int getChildCount()
   {
      if ( children != null )
         return children.size();

      return 0;
   }

   public final TreeNode getChildAt( final int index )
   {
      if ( children != null )
         return (TreeNode)children.get( index );

      return null;
   }

   public final int getIndex( final TreeNode child )
   {
      if ( children != null )
         return children.indexOf( child );

      return -1;
   }

   public final Enumeration children()
   {
      // The enumeration wraps the live children list rather than a snapshot.
      if ( children != null )
         return Collections.enumeration( children );

      return emptyEnumeration;
   }

   // Implement: java.lang.Iterable

   public final Iterator iterator()
   {
      if ( children != null )
         return children.iterator();

      return emptyIterator;
   }

   public final String toString()
   {
      return name;
   }
}
