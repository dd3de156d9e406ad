package obnenix.apis.support;

import javax.servlet.FilterChain;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * This filter is responsible for starting a database transaction before the rest of the filter chain is invoked.
 * If an exception is thrown by any of the other filters in the chain, 
 * then the transaction will be rolled back 
 * and the exception will be chained to an unchecked exception for proper rollback behavior.
 */
public class OneTransactionPerRequestFilter extends OncePerRequestFilter
{
   protected final Logger logger = Logger.getLogger(this.getClass());
   
   /**
    * Subclasses can override this to use a different transaction manager bean.
    */
   protected String getTransactionManagerName()
   {
      return "transactionManager";
   }
   
   public ApplicationContext getAppCtx(ServletContext servletContext)
   {
      // Throws IllegalStateException when no root web application context has been loaded.
      return WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext);
   }
   
   public PlatformTransactionManager getPlatformTransactionManager(ServletContext servletContext)
   {
      ApplicationContext wac = getAppCtx(servletContext);
      return (PlatformTransactionManager) wac.getBean(getTransactionManagerName());
   } 
   
   protected void doFilterInternal(
         final HttpServletRequest request,
         final HttpServletResponse response,
         final FilterChain chain)
   {
      // The manager is looked up again on every request.
      TransactionTemplate tt = new TransactionTemplate(getPlatformTransactionManager(getServletContext()));
      
      if (logger.isDebugEnabled()) logger.debug("Starting a database transaction");
      
      tt.execute(new TransactionCallbackWithoutResult ()
      {  
         public void doInTransactionWithoutResult(TransactionStatus transactionStatus)
         {
            try {
               // The rest of the chain runs inside this single transaction. The template rolls
               // back only on unchecked exceptions, so the checked ServletException and
               // IOException are wrapped to force a rollback.
               chain.doFilter(request, response);
            }
            catch (Exception e) {
               logger.error("exception was caught and will be rethrown as a runtime exception - transaction will be rolled back", e);
               throw new RuntimeException(e);
            }
         }
      });
      
      // Reached only when the transaction committed. After a rollback the RuntimeException
      // propagates out of this method instead.
      if (logger.isDebugEnabled()) logger.debug("filter complete, transaction was either commited or rolled back");
   }
}
