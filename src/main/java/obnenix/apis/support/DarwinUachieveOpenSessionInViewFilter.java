/*
 * Hibernate open-session-in-view filter running in single-session mode, with sessions set to flush
 * automatically and flushed once more before they close. It skips every request unless the system
 * property daversion equals "uachieve" when the filter initializes.
 */
package obnenix.apis.support;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.hibernate.FlushMode;
import org.hibernate.SessionFactory;
import org.hibernate.classic.Session;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.orm.hibernate3.support.OpenSessionInViewFilter;

public class DarwinUachieveOpenSessionInViewFilter extends OpenSessionInViewFilter
{

   /**
    * Stays true, which makes shouldNotFilter bypass every request, unless initFilterBean finds
    * daversion set to "uachieve".
    */
   boolean darwin = true;

   @Override
   protected boolean isSingleSession()
   {
      return true;
   }

   @Override
   protected Session getSession(SessionFactory sessionFactory)
         throws DataAccessResourceFailureException
   {
      Session session = (Session) super.getSession(sessionFactory);
      session.setFlushMode(FlushMode.AUTO);
      return session;
   }

   protected void closeSession(org.hibernate.Session session, SessionFactory factory)
   {
      // Writes pending changes before the parent closes the session.
      session.flush();
      super.closeSession(session, factory);
   }

   @Override
   protected boolean shouldNotFilter(HttpServletRequest request)
         throws ServletException
   {
      return super.shouldNotFilter(request) || darwin;
   }

   @Override
   protected void initFilterBean() throws ServletException
   {
      super.initFilterBean();
      String daversion = System.getProperty("daversion");
      if ((daversion != null) && daversion.equals("uachieve"))
      {
         darwin = false;
      }
   }

}
